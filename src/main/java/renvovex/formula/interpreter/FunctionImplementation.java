/*
 * A callback that receives the called function's name and its evaluated arguments in order.
 */
package renvovex.formula.interpreter;

public interface FunctionImplementation 
{
  public double execFunction(String functionName, double[] values);

}
