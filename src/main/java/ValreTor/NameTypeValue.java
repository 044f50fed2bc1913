/*
 * Holder of three public string fields, each null until assigned.
 */
package ValreTor;

public class NameTypeValue {
  public String firstValue;
  
  public String secondValue;
  
  public String thirdValue;
}
