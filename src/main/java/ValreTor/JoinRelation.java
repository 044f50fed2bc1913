package ValreTor;

/** How the SOQL builder resolved one JOIN: the two tables and the relationship between them. */
class JoinRelation {
  boolean resolved;
  JoinType joinType;
  Row leftRow;
  Row rightRow;
  /** The parent relationship (child to parent), e.g. Account of Contact. */
  String relationshipName;
  boolean namePointing;
  /** True when the join goes through a child relationship (parent to child), named by pathName. */
  boolean useChildRelationship;
  String pathName;
  /** The earlier relation this one hangs off. */
  JoinRelation parentJoin;
}
