/*
 * Turns a syntactic tree into a double. execute runs every root node except the last as an
 * assignment, storing each result in the shared SymbolTable, and then returns the value of the
 * last root. executeExpression recurses over tree nodes and dispatches on each node's token. Truth
 * values are plain doubles, and any bad result or unknown node raises an InterpreterException with
 * a message ID. While an external FunctionImplementation runs, the symbol table is marked
 * read-only.
 */
package renvovex.formula.interpreter;

import java.io.Serializable;
import java.util.List;

final class CodeValuator implements Serializable
{
  /**
   * Comparisons and and/or/not return exactly 1 or 0, while conditions treat any nonzero value as
   * true.
   */
  private static final double TRUE  =  1;
  private static final double FALSE =  0;
  /**
   * Variables are read from this table, and assignment results are written back into it.
   */
  private SymbolTable symbolTable;
    
  protected CodeValuator(SymbolTable symbolTable)
  {
    this.symbolTable = symbolTable;
  }

  //...Output some information about this class.
  private final void trace(Object obj)
  {
    Trace.out("CodeValuator: " + obj, 4L);
  }

  //...Execute the given syntatic tree.
  protected final double execute(SyntaticTree syntaticTree) throws InterpreterException
  {
    List rootNodes = syntaticTree.getRootNodes();
    // At least one root node is needed, since get(size - 1) is always called; with a single root
    // the assignment loop runs zero times.
    int size = rootNodes.size();

    // Assignments run in tree order, so a later assignment or the final expression sees values
    // stored by earlier ones.
    for (int i = 0; i <= size - 2; i++)
      executeAssignment((TreeNode) rootNodes.get(i));

    return executeExpression((TreeNode) rootNodes.get(size - 1));
  }

  //...Execute the given assignment.
  protected final void executeAssignment(TreeNode node) throws InterpreterException
  { 
    Symbol symbol = node.getSymbol();

    // Roots before the last must carry token 24; anything else fails with INT-302 rather than
    // being evaluated for its value.
    if (symbol.getToken() != 24)
      throw new InterpreterException("INT-302");

    TreeNode leftNode = node.getLeftChild();
    TreeNode rightNode = node.getRightChild();
    Symbol leftSymbol = leftNode.getSymbol();
    String variableName = leftSymbol.getLexema();
    // The right side is fully evaluated before the store, so a variable named on both sides reads
    // its previous value.
    double result = executeExpression(rightNode);

    symbolTable.xSetVariableValue(variableName, result);
  }
  
  //...Execute the given expression.
  protected final double executeExpression(TreeNode node) throws InterpreterException
  {
    Symbol symbol = node.getSymbol();
    String lexema = symbol.getLexema();

    // Every branch either returns a double or throws. INT-303 marks a rejected numeric result, and
    // INT-301 marks an unparsable constant or an unrecognised operator or internal function name.
    switch (symbol.getToken())
    {
              case 8: //...Constant.
                   double result;
                   try
                   {
                     // An overflowing literal such as 1e400 parses to infinity and is then
                     // rejected with INT-303.
                     result = Double.parseDouble(lexema);
                   }
                   catch (Exception ex)
                   {
                     throw new InterpreterException("INT-301");
                   }              

                   if (Double.isInfinite(result)) 
                     throw new InterpreterException("INT-303"); 

                   return result;

              case 0: //...Variables.
              case 2:
                   Variable variable = symbolTable.xGetVariable(lexema);
                   // The stored value is cast to Double, so variables must hold Double objects; a
                   // NaN or infinite value is refused with INT-303.
                   Double variableValue = (Double)variable.getValue();
                   result = variableValue.doubleValue();

                   if (Double.isInfinite(result) || Double.isNaN(result)) 
                     throw new InterpreterException("INT-303"); 

                   return result;              

              case 6: //...Internal functions.
                   double optValue;
                   double term1;
                   double term2;
                   List functionParms = node.getChilds();
                   // parmCount is the index of the last argument, not the argument count: for five
                   // arguments it is 4.
                   int parmCount = functionParms.size() - 1;
                   Function function = symbolTable.xGetFunction(lexema);
                   String functionName = function.getName();

                   //...if(...) and select(...): arguments are condition/value pairs
                   //   followed by a default value. Conditions are evaluated in order
                   //   and only the value belonging to the first true condition (or
                   //   the default) is evaluated.
                   if (functionName.equals("if") || functionName.equals("select"))
                   {
                     int indx = 0;                
                     // For if(c1, v1, c2, v2, d), topIndx is 2, so c1 (index 0) and c2 (index 2)
                     // are tried in turn and indx advances by 2 after each test.
                     int topIndx = parmCount - 2;                 
                     int resultIndx = -1;
                     optValue = FALSE;

                     while ((optValue == FALSE) && (indx <= topIndx)) 
                     {
                       optValue = executeExpression((TreeNode) functionParms.get(indx));
                       indx += 2;
                     }

                     // When no condition held, indx has moved past the last pair onto the default,
                     // e.g. 4; when c1 held, indx is 2, so the matching value is at 1.
                     if (optValue == FALSE) 
                       resultIndx = indx;
                     else 
                       resultIndx = indx - 1;

                     result = executeExpression((TreeNode) functionParms.get(resultIndx));
                     return result;
                   }

                   //...Logic and.
                   if (functionName.equals("and")) 
                   {
                     int indx = 0;                
                     int topIndx = parmCount;                 
                     // Arguments are evaluated left to right and evaluation stops at the first
                     // zero, so later arguments, including external calls, are skipped; with no
                     // arguments the loop never runs and the result is 1.
                     optValue = TRUE;

                     while ((optValue != FALSE) && (indx <= topIndx)) 
                     {
                       optValue = executeExpression((TreeNode) functionParms.get(indx));
                       indx ++;
                     }

                     result = (optValue == FALSE) ? FALSE : TRUE;
                     return result;
                   }

                   //...Logic or.
                   if (functionName.equals("or")) 
                   {
                     int indx = 0;                
                     int topIndx = parmCount;                 
                     // Evaluation stops at the first nonzero argument; with no arguments the
                     // result is 0.
                     optValue = FALSE;

                     while ((optValue == FALSE) && (indx <= topIndx)) 
                     {
                       optValue = executeExpression((TreeNode) functionParms.get(indx));
                       indx ++;
                     }

                     result = (optValue == FALSE) ? FALSE : TRUE;
                     return result;
                   }
                   
                   //...Logic not.
                   if (functionName.equals("not")) 
                   {
                     // Only the first argument is read: 0 gives 1, and anything else gives 0.
                     optValue = executeExpression((TreeNode) functionParms.get(0));
                     result = (optValue == FALSE) ? TRUE : FALSE;
                     return result;
                   }
                   
                   // Reached when an internal function's name is none of if, select, and, or, not.
                   throw new InterpreterException("INT-301"); 

      case 4: //...External (user) functions.
                   double[] values;
                   
                   List concreteNodeParmList = node.getChilds();
                   int size = concreteNodeParmList.size();
                   Function extendedFunction = symbolTable.xGetFunction(lexema);
                   String extendedFunctionName = extendedFunction.getName(); 
                   FunctionImplementation functionImplementation = (FunctionImplementation)extendedFunction.getValue();
                   values = new double[size];

                   // All arguments are evaluated before the table is made read-only, so a nested
                   // external call inside an argument has already cleared the flag in its own
                   // finally block before this call sets it.
                   for (int i = 0; i < size; i++)
                   {
                     values[i] = executeExpression((TreeNode) concreteNodeParmList.get(i));
                   }
                   
                   // The table stays read-only while the callback runs, and the finally block
                   // resets it whether the call returns or throws.
                   symbolTable.setReadOnly(true);

                   try   
                   {
                     // Locking the implementation object makes interpreters that share the same
                     // implementation call it one at a time, even if they use different symbol
                     // tables.
                     synchronized (functionImplementation)
                     {
                       result = functionImplementation.execFunction(extendedFunctionName, values);
                     }     
                   }
                   catch (Exception ex)
                   {
                     // Any exception from the callback, runtime ones included, is rewrapped as
                     // INT-304, with the function's lexema and the original exception as message
                     // arguments.
                     Object[] msgArgs = {lexema, ex};
                     throw new InterpreterException("INT-304", msgArgs);
                   }
                   finally
                   { 
                     symbolTable.setReadOnly(false);
                   }
                                      
                   if (Double.isInfinite(result) || Double.isNaN(result)) 
                     throw new InterpreterException("INT-303"); 
                   else 
                     return result; 

              case 18: //...Unary operator.
                   term1 = executeExpression(node.getChild());
                   // Multiplying by -1 flips the sign; a finite operand cannot overflow here.
                   result = -1.0d * term1;
                   return result;              

          case 10: //...Binary operators (+, -).
                   term1 = executeExpression(node.getLeftChild());
                   term2 = executeExpression(node.getRightChild());
                                                           
                   if (lexema.equals("-")) 
                    result = term1 - term2;                   
                   else if (lexema.equals("+")) 
                    result = term1 + term2;  
                   else
                      throw new InterpreterException("INT-301");        
                   
                   // Only overflow is checked: two finite operands can sum to infinity, e.g. 1e308
                   // + 1e308, but never to NaN.
                   if (Double.isInfinite(result)) 
                     throw new InterpreterException("INT-303"); 
                   else 
                     return result;
                     
          case 12: //...Binary operators (*, /).
                   term1 = executeExpression(node.getLeftChild());
                   term2 = executeExpression(node.getRightChild());

                   if (lexema.equals("*")) 
                    result = term1 * term2;                   
                   else if (lexema.equals("/")) 
                    result = term1 / term2;               
                   else
                      throw new InterpreterException("INT-301");        
                   
                   // Division by zero gives infinity (1/0) or NaN (0/0); both are reported as
                   // INT-303, as is an overflowing product.
                   if (Double.isInfinite(result) || Double.isNaN(result))
                     throw new InterpreterException("INT-303"); 
                   else 
                     return result;

       case 22: //...Comparison operators.
                   boolean isTrue = false;
                   term1 = executeExpression(node.getLeftChild());
                   term2 = executeExpression(node.getRightChild());
                   
                   // Equality is exact on doubles, so 0.1 + 0.2 = 0.3 evaluates to 0.
                   if (lexema.equals(">")) 
                     isTrue = (term1 > term2);
                   else if (lexema.equals("<")) 
                      isTrue = (term1 < term2);
                   else if (lexema.equals("=")) 
                          isTrue = (term1 == term2);
                   else if (lexema.equals("<>")) 
                          isTrue = (term1 != term2);
                   else if (lexema.equals(">=")) 
                          isTrue = (term1 >= term2);
                   else if (lexema.equals("<=")) 
                          isTrue = (term1 <= term2);
                   else 
                      throw new InterpreterException("INT-301");   

                   if (isTrue)
                     return TRUE;
                   else
                     return FALSE;

        default:
                   // Any other token fails with INT-302, including token 24 when it appears inside
                   // an expression rather than as a root.
                   throw new InterpreterException("INT-302"); 
    }
  }

}
