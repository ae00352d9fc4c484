/*
 * The public entry point of the interpreter, built around a caller-supplied SymbolTable that its
 * Parser and CodeValuator share. evaluate parses a formula into a syntactic tree and executes it.
 * check only parses, and getUserVariables and getUserFunctions ask the parser for the names a
 * formula uses. Each of these four holds the symbol table's monitor, so threads using the same
 * table run one at a time. Bad arguments raise INT-001 carrying the argument's position and value,
 * and trace settings go to the static Trace class, so they affect every instance.
 */
package renvovex.formula.interpreter;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Collection;

public final class Interpreter implements Serializable
{
  /**
   * Returned by getVersion and printed in both banners.
   */
  private static final String version = "6.0";

  /**
   * The same instance is handed to the parser and the valuator, and it also serves as the lock for
   * each public parsing call.
   */
  private SymbolTable symbolTable;
  private Parser parser;
  private CodeValuator valuator;
  
  //...Operation notice.
  static 
  {
    // Runs once, when the class is initialised, writing the banner line by line through Trace.out.
    trace  ("* ----------------------------------------- "); 
    trace ("* Avaliador de Expressões (" + version + ")  ");
    trace ("* Fulano Exemplar                           ");
    trace ("* Exemplo Corp/DEV.XX                       ");
    trace  ("* ----------------------------------------- ");
  }

  //...Interpreter default constructor.
  public Interpreter(SymbolTable symbolTable) throws InterpreterException
  {
    
    if (symbolTable == null)
    {
      // The message arguments are the 1-based position of the bad argument and its value as text.
      Object[] msgArgs = {"1", "null"};
      throw new InterpreterException("INT-001", msgArgs);
    }

    this.symbolTable = symbolTable;
    this.parser = new Parser(symbolTable);
    this.valuator = new CodeValuator(symbolTable);
  }
  
  //...Interpreter constructor. 
  public Interpreter(SymbolTable   symbolTable, 
                     int           stCacheSize) throws InterpreterException
                         
  {
    if (symbolTable == null)
    {
      Object[] msgArgs = {"1", "null"};
      throw new InterpreterException("INT-001", msgArgs);
    }
    
    // A cache size of zero or below is refused; e.g. stCacheSize -1 gives INT-001 with arguments 2
    // and -1.
    if (stCacheSize <= 0)
    {
      Object[] msgArgs = {"2", Integer.toString(stCacheSize)};
      throw new InterpreterException("INT-001", msgArgs);
    }
    
    this.symbolTable = symbolTable;
    // Unlike the first constructor, this one passes the cache size on to the Parser.
    this.parser = new Parser(symbolTable, stCacheSize);
    this.valuator = new CodeValuator(symbolTable);
  }
  
  //...Interpreter constructor. 
  public Interpreter(SymbolTable   symbolTable, 
                     int           stCacheSize,
                     int           uvCacheSize,
                     int           ufCacheSize) throws InterpreterException
                         
  {
    if (symbolTable == null)
    {
      Object[] msgArgs = {"1", "null"};
      throw new InterpreterException("INT-001", msgArgs);
    }

    // Sizes are checked in argument order, so only the first invalid one is reported.
    if (stCacheSize <= 0)
    {
      Object[] msgArgs = {"2", Integer.toString(stCacheSize)};
      throw new InterpreterException("INT-001", msgArgs);
    }

    if (uvCacheSize <= 0)
    {
      Object[] msgArgs = {"3", Integer.toString(uvCacheSize)};
      throw new InterpreterException("INT-001", msgArgs);
    }

    if (ufCacheSize <= 0)
    {
      Object[] msgArgs = {"4", Integer.toString(ufCacheSize)};
      throw new InterpreterException("INT-001", msgArgs);
    }

    this.symbolTable = symbolTable;
    this.parser = new Parser(symbolTable, stCacheSize, uvCacheSize, ufCacheSize);
    this.valuator = new CodeValuator(symbolTable);
  }

  //...Static trace helper used by the class initializer.
  private final static void trace(Object obj)
  {
    Trace.out(obj);
  }

  //...Check the algorithm syntax.
  public final boolean check(String algorithm) throws InterpreterException
  {
    if (algorithm == null)
    {
      Object[] msgArgs = {"1", "null"};
      throw new InterpreterException("INT-001", msgArgs);
    }
    
    synchronized(symbolTable) 
    {
      // The tree is discarded, and a syntax problem surfaces as an InterpreterException from the
      // parser, so this method returns true or throws, never false.
      parser.getSyntaticTree(algorithm);
    } 

    return true;
  }

  //...Evaluate the given algorithm.
  public final double evaluate(String algorithm) throws InterpreterException
  {
    if (algorithm == null)
    {
      Object[] msgArgs = {"1", "null"};
      throw new InterpreterException("INT-001", msgArgs);
    }

    synchronized(symbolTable) 
    {
      // Parsing and execution share one lock, so no other caller synchronising on this table can
      // run between the two steps; assignments executed here write into the table.
      SyntaticTree tree = parser.getSyntaticTree(algorithm);
      return valuator.execute(tree);
    }    
  }

  //...Get the list of user variable in the algorithm.
  public final Collection getUserVariables(String algorithm) throws InterpreterException
  {
    if (algorithm == null)
    {
      Object[] msgArgs = {"1", "null"};
      throw new InterpreterException("INT-001", msgArgs);
    }

    synchronized(symbolTable) 
    {
      // This takes the same lock as evaluate, so it cannot interleave with an evaluation on this
      // table.
      return parser.getUserVariables(algorithm);
    }    
  }

  //...Get the list of user functions in the algorithm.
  public final Collection getUserFunctions(String algorithm) throws InterpreterException
  {
    if (algorithm == null)
    {
      Object[] msgArgs = {"1", "null"};
      throw new InterpreterException("INT-001", msgArgs);
    }

    synchronized(symbolTable) 
    {
      return parser.getUserFunctions(algorithm);
    }    
  }

  //...Change the trace level.
  public final void setTraceLevel(long traceLevel) throws InterpreterException
  {
    // Levels refused by TraceLevel.isValid and all negative levels are rejected; the change is
    // static and affects every Interpreter.
    if ((!TraceLevel.isValid(traceLevel)) || (traceLevel < 0))
    {
      Object[] msgArgs = {"1", Long.toString(traceLevel)};
      throw new InterpreterException("INT-001", msgArgs);
    }
      
    Trace.setTraceLevel(traceLevel);
  }

  //...Define the local of trace output.
  public final boolean setTraceOutput(PrintStream newOut) throws InterpreterException
  {
    if (newOut == null)
    {
      Object[] msgArgs = {"1", "null"};
      throw new InterpreterException("INT-001", msgArgs);
    }
      
    // Returns whatever Trace reports for the switch.
    return Trace.setTraceOutput(newOut);
  }

  public final SymbolTable getSymbolTable()
  {
    // Returns the very instance given to the constructor, so values set through it are seen by the
    // next evaluate.
    return symbolTable;
  }

  //...Package version.
  public final String getVersion()
  {
    return Interpreter.version;
  }
  
  //...Print information about the interpreter.
  public final void printAbout()
  {
   // Writes straight to System.out, regardless of the trace level and trace output settings.
   System.out.println("* ----------------------------------------------------------------------------- ");
   System.out.println("* Avaliador de expressões aritméticas (" + Interpreter.version + ")                         ");
   System.out.println("* última revisão: 19/08/2010                                                    ");
   System.out.println("* Histórico:                                                                    ");
   System.out.println("*    - Scanner: Utilização de StringBuffer;                                     ");
   System.out.println("*    - CodeValuator: Utilização de tipo primitivo double;                       ");
   System.out.println("*    - Parser/CodeValuator: Lock de symbolTable;                                ");
   System.out.println("*    - Cache/SymbolTable: Versionamento;                                        ");
   System.out.println("*    - Implementação de funções internas (and/or/if/select);                    ");
   System.out.println("*    - Alteração da tabela de simbolos (HashMap);                               ");
   System.out.println("*    - Ajuste do cache (LinkedHashMap);                                         ");
   System.out.println("*    - Parser ajustado para gerenciar o cache;                                  ");
   System.out.println("*    - Implementação de funções com número variável de parâmetros;              ");
   System.out.println("*    - Implementação de referências;                                            ");
   System.out.println("*    - Implementação de mensagens hard codificadas;                             ");
   System.out.println("*    - Coleta de estatísticas de execução do parser;                            ");
   System.out.println("*    - Métodos para recuperar lista de vars/funcs impl. no parser;              ");
   System.out.println("*    - Implementação da função interna not;                                     ");
   System.out.println("*    - Ajustes da tabela de símbolos (métodos 'contains');                      ");
   System.out.println("*    - Ajustes da tabela de símbolos (método 'setFunctionImplementationValue'); ");
   System.out.println("*    - Ajustes na classe InterpreterException (método 'getMsgID');              ");
   System.out.println("*    - Desativação das chamadas responsáveis por traces;                        ");
   System.out.println("*    - Implementação de 'assignments';                                          ");
   System.out.println("*    - Reimplementação do Scanner.                                              ");
   System.out.println("* Autor: Fulano Exemplar                                                        ");
   System.out.println("* Divisão de Administração de Dados                                             ");
   System.out.println("* Exemplo Corp                                                                  ");
   System.out.println("* fulano@exemplo.example                                                        ");
   System.out.println("* (00)0000000, Cidade Exemplo, XX.                                              ");
   System.out.println("* ----------------------------------------------------------------------------- ");
  }

}
