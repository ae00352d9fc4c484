/*
 * Evaluates the formula given as the first command-line argument against a table that holds the
 * variable x and the function media, then prints the numeric result. Any InterpreterException is
 * printed instead, as its message id followed by its text.
 */
import renvovex.formula.interpreter.FunctionImplementation;
import renvovex.formula.interpreter.Interpreter;
import renvovex.formula.interpreter.InterpreterException;
import renvovex.formula.interpreter.SymbolTable;

/**
 * Exemplo: avalia a fórmula dada na linha de comando, com a variável x e a função media.
 *
 *   java -cp target/classes examples/Calculadora.java "{x := 2; t1 := x * 3} if(t1 > 5, t1 + 4, 0)"
 */
public class Calculadora {

    public static void main(String[] args) {
        try {
            SymbolTable tabela = new SymbolTable();
            tabela.addVariable("x");
            // media: a média aritmética de um ou mais argumentos.
            tabela.addFunction("media", new FunctionImplementation() {
                public double execFunction(String functionName, double[] values) {
                    double soma = 0;
                    for (int i = 0; i < values.length; i++) {
                        soma += values[i];
                    }
                    // The arity bounds of 1 to Integer.MAX_VALUE make the interpreter reject a
                    // call with no arguments, so values.length is at least 1 here. For example,
                    // media(2, 4, 9) gives 15 / 3 = 5.
                    return soma / values.length;
                }
            }, 1, Integer.MAX_VALUE);

            Interpreter interpretador = new Interpreter(tabela);
            System.out.println(interpretador.evaluate(args[0]));
        } catch (InterpreterException e) {
            // For example, a formula such as "1 / 0" ends here with the id INT-303.
            System.out.println(e.getMsgID() + " " + e.getMessage());
        }
    }
}
