/*
 * Implements the ISNULL scalar function: evaluate returns the second argument when the first is
 * null or converts to an empty string, and otherwise returns the first. The result type is a
 * column definition whose width comes from the first argument, or from the second when the first
 * is a NULL constant, and defaults to 12. resolveColumnWidth derives a width from a parsed
 * function node and column maps instead of resolved types.
 */
package ValreTor;

import java.util.Hashtable;

class IsNullFunction extends ScalarFunctionBase {
    public static final String NAME = "ISNULL";
    /**
     * Reported by isNullable; the no-argument constructor sets it to false.
     */
    private boolean nullable;
    
    public IsNullFunction() {
      this(false);
    }
    
    public IsNullFunction(boolean nullable) {
        super(NAME,-99, 2, 2);
        this.nullable = nullable;
    }
       
    @Override
    public Object evaluate(Object[] args) throws Exception {
        checkArguments(args);
        // An empty string counts as missing, so a first argument of '' also yields the second
        // argument.
        if (args[0] == null || converter.asString(args[0], (String) null).length() ==0){
           return args[1];
        }
        return args[0];
     }
    
     @Override
     public ExpressionType resolveType(ExpressionType[] parameters) throws Exception {
        ColumnDefinition result;
        // 12 is kept when no parameter supplies a width.
        int length = 12;
        if (parameters.length>0){
            if (parameters[0].getColumn() != null){
                length = parameters[0].getColumn().getLength();
            }
            else if (parameters[0].getConstant() != null){
              // For ISNULL(NULL, b) the width comes from b's column or constant.
              if (parameters[0].getConstant().getValueType() == ValueType.NULL && parameters.length > 1){
                 length = parameters[1].getColumn() != null ? parameters[1].getColumn().getLength() : parameters[1].getConstant().getLength();
              }
              else{
                  length = parameters[0].getConstant().getLength();
              }
            }
        }
        
        result = new ColumnDefinition(-1,"","","","",getName(),
                    getName(), length, 0, 0, 0, 0, false, false,
                    false, true, true, false,false,null,null,null);           
        
        return new ColumnExpressionType(result, null);
     }
     
     @Override
     public boolean isNullable(){
        return nullable;
     }

     @Override
     public boolean isDeterministic(){
        return true;
     }
    
    /**
     * Only a column reference as the first parameter changes the width from 12. An unqualified
     * name is looked up in selectAllColumns, and a qualified one in columnMap under the
     * lower-cased relation name. An unknown relation or a non-column first parameter keeps 12.
     */
    public static int resolveColumnWidth(FunctionNode function, Hashtable<String, ColumnMap> columnMap, ColumnMap selectAllColumns) throws Exception {
        ColumnList parameters = function.getParameters();    
        int length = 12;
        if (parameters !=null && parameters.size() >0){
            ExpressionNode param = (ExpressionNode)parameters.get(0);
            if (param instanceof ColumnReference){
               ColumnReference col = (ColumnReference)param;
               String relation = col.getRelation();
               ColumnMap columns = null;
               if (StringUtil.isNullOrEmpty(relation)){
                  columns = selectAllColumns;
               }
               else {
                  columns = columnMap.get(relation.toLowerCase());
               }
               if (columns != null){
                   length = columns.getColumnWidth(col.getColumnName());
               }
            }            
        }
        return length;
    }
    
}
