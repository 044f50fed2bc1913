package ValreTor;

/** The operator of a FilterCriterion, with the text the SOQL builder writes for it. */
public enum ComparisonOperator {
  EQUAL("="), NOT_EQUAL("!="), LESS("<"), GREATER(">"), LESS_EQUAL("<="), GREATER_EQUAL(">="),
  LIKE("LIKE"), IN("IN"), NOT_IN("NOT IN"), IS("IS"), IS_NOT("IS NOT");

  private final String text;

  ComparisonOperator(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }
}
