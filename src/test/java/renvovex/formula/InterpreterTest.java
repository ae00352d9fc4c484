package renvovex.formula;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import renvovex.formula.interpreter.FunctionImplementation;
import renvovex.formula.interpreter.Interpreter;
import renvovex.formula.interpreter.InterpreterException;
import renvovex.formula.interpreter.SymbolTable;

class InterpreterTest {

    private final SymbolTable table = new SymbolTable();

    /** Sum of the arguments. */
    private static final FunctionImplementation SOMA = new FunctionImplementation() {
        public double execFunction(String functionName, double[] values) {
            double sum = 0;
            for (int i = 0; i < values.length; i++) {
                sum += values[i];
            }
            return sum;
        }
    };

    private double eval(String formula) throws InterpreterException {
        return new Interpreter(table).evaluate(formula);
    }

    private static String msgID(Executable call) {
        return assertThrows(InterpreterException.class, call).getMsgID();
    }

    @Test
    void evaluatesArithmeticWithPrecedenceAndLeftAssociation() throws Exception {
        table.addVariable("x", 4);
        assertEquals(7, eval("1 + 2 * 3"));
        assertEquals(9, eval("(1 + 2) * 3"));
        assertEquals(2, eval("5 - 2 - 1"));
        assertEquals(1, eval("8 / 4 / 2"));
        assertEquals(-6, eval("-2 * 3"));
        assertEquals(-8, eval("2 * -x"));
        assertEquals(3, eval("x - -1 - 2"));
        assertEquals(2.5, eval("x/2+0.5"));
    }

    @Test
    void comparisonsGiveOneOrZeroAndBindLoosest() throws Exception {
        assertEquals(1, eval("2 > 1"));
        assertEquals(0, eval("2 < 1"));
        assertEquals(1, eval("2 = 2"));
        assertEquals(0, eval("2 <> 2"));
        assertEquals(1, eval("2 >= 2"));
        assertEquals(0, eval("3 <= 2"));
        assertEquals(0, eval("1 + 2 * 3 < 7"));
        assertEquals(1, eval("3 > 2 > 0"));
    }

    @Test
    void internalFunctionsEvaluateOnlyTheBranchTaken() throws Exception {
        assertEquals(2, eval("if(1, 2, 1/0)"));
        assertEquals(3, eval("if(0, 1/0, 3)"));
        assertEquals(20, eval("select(0, 10, 1, 20, 1/0)"));
        assertEquals(30, eval("select(0, 10, 0, 20, 30)"));
        assertEquals(0, eval("and(1, 0, 1/0)"));
        assertEquals(1, eval("and(1, 2)"));
        assertEquals(1, eval("or(0, 5, 1/0)"));
        assertEquals(0, eval("or(0, 0)"));
        assertEquals(1, eval("not(0)"));
        assertEquals(0, eval("not(3)"));
    }

    @Test
    void assignmentBlockRunsInOrderBeforeTheResult() throws Exception {
        table.addVariable("x");
        assertEquals(10, eval("{x := 2; t1 := x * 3} if(t1 > 5, t1 + 4, 0)"));
        assertEquals(2, table.getVariableValue("x"));
        assertEquals(6, table.getVariableValue("t1"));
        assertEquals(1, eval("{t9 := -1} t9 + 2"));
    }

    @Test
    void divisionByZeroIsRejected() {
        assertEquals("INT-303", msgID(() -> eval("1 / 0")));
        assertEquals("INT-303", msgID(() -> eval("0 / 0")));
    }

    @Test
    void checkReportsSyntaxLexicalAndUnknownNameErrors() throws Exception {
        Interpreter interpreter = new Interpreter(table);
        assertTrue(interpreter.check("if(1 > 0, 2, 3)"));

        InterpreterException e = assertThrows(InterpreterException.class, () -> interpreter.check("2 +"));
        assertEquals("INT-201", e.getMsgID());
        assertTrue(e.getMessage().contains("`EOS` na posi\u00e7\u00e3o `3`"), e.getMessage());
        e = assertThrows(InterpreterException.class, () -> interpreter.check("1 2"));
        assertTrue(e.getMessage().contains("`2` na posi\u00e7\u00e3o `2`") && e.getMessage().contains("`EOS`"));
        assertEquals("INT-201", msgID(() -> interpreter.check("(1 + 2")));
        assertEquals("INT-201", msgID(() -> interpreter.check("{t1 := 1;} t1")));
        assertEquals("INT-201", msgID(() -> interpreter.check("{t1 2} t1")));
        assertEquals("INT-201", msgID(() -> interpreter.check("{t1 := 1 t1")));

        assertEquals("INT-401", msgID(() -> interpreter.check("1 + \u0001")));
        e = assertThrows(InterpreterException.class, () -> interpreter.check("2 # 3"));
        assertEquals("INT-402", e.getMsgID());
        assertTrue(e.getMessage().contains("`#` na posi\u00e7\u00e3o `2`"));
        assertEquals("INT-403", msgID(() -> interpreter.check("1. + 2")));
        assertEquals("INT-403", msgID(() -> interpreter.check("{t1 : 2} t1")));
        assertEquals("INT-104", msgID(() -> interpreter.check("y + 1")));
    }

    @Test
    void userFunctionsCheckArityAndCallTheImplementation() throws Exception {
        table.addFunction("soma2", SOMA, 2);
        table.addFunction("soma", SOMA, 1, 3);
        assertEquals(3, eval("soma2(1, 2)"));
        assertEquals(6, eval("soma(1, 2, 3)"));
        assertEquals("INT-202", msgID(() -> eval("soma2(1)")));
        assertEquals("INT-203", msgID(() -> eval("soma")));
        assertEquals("INT-204", msgID(() -> eval("soma(1, 2, 3, 4)")));
        assertEquals("INT-202", msgID(() -> eval("if(1, 2)")));
        assertEquals("INT-203", msgID(() -> eval("and(1)")));
        assertEquals("INT-205", msgID(() -> eval("select(1, 2, 3, 4)")));
        assertEquals(1, table.getFunctionMinParms("soma"));
        assertEquals(3, table.getFunctionMaxParms("soma"));

        table.setFunctionImplementationValue("soma2", new FunctionImplementation() {
            public double execFunction(String functionName, double[] values) {
                return values[0] * values[1];
            }
        });
        assertEquals(6, eval("soma2(2, 3)"));
        assertEquals("INT-109", msgID(() -> table.setFunctionImplementationValue("if", SOMA)));
    }

    @Test
    void callbackFailuresAndTableChangesInsideTheCallAreRejected() throws Exception {
        final InterpreterException[] inside = new InterpreterException[1];
        table.addFunction("falha", new FunctionImplementation() {
            public double execFunction(String functionName, double[] values) {
                throw new IllegalStateException("sem saldo");
            }
        }, 0);
        table.addFunction("altera", new FunctionImplementation() {
            public double execFunction(String functionName, double[] values) {
                try {
                    table.addVariable("novo");
                } catch (InterpreterException e) {
                    inside[0] = e;
                }
                return 1;
            }
        }, 0);

        InterpreterException e = assertThrows(InterpreterException.class, () -> eval("falha + 1"));
        assertEquals("INT-304", e.getMsgID());
        assertTrue(e.getMessage().contains("sem saldo"));
        assertEquals(1, eval("altera"));
        assertEquals("INT-108", inside[0].getMsgID());
        table.addVariable("novo");
        assertTrue(table.containsVariable("novo"));
    }

    @Test
    void listsUserVariablesAndFunctionsSortedWithoutRepeats() throws Exception {
        table.addVariable("b");
        table.addVariable("a");
        table.addFunction("f", SOMA, 1);
        Interpreter interpreter = new Interpreter(table);
        assertEquals(Arrays.asList("a", "b"), List.copyOf(interpreter.getUserVariables("b + a * b + t1 + f(a)")));
        assertEquals(Arrays.asList("f"), List.copyOf(interpreter.getUserFunctions("f(b) + f(a) + if(1, 2, 3)")));
    }

    @Test
    void keepsASymbolTable() throws Exception {
        table.addVariable("v", 1.5);
        table.addFunction("g", SOMA, 2);
        table.addReference("rv", "v");
        table.addReference("rrv", "rv");
        table.addReference("rg", "g");

        table.setVariableValue("rrv", 4);
        assertEquals(4, table.getVariableValue("v"));
        assertEquals(5, eval("rrv + 1"));
        assertEquals(7, eval("rg(3, 4)"));
        assertEquals("rv", table.getReferencedName("rrv"));
        assertEquals("INT-107", msgID(() -> table.getReferencedName("v")));

        assertTrue(table.isVariable("v") && table.isFunction("g") && table.isReference("rv"));
        assertFalse(table.isVariable("rv"));
        assertTrue(table.containsVariable("rrv") && table.containsFunction("rg"));
        assertFalse(table.containsVariable("nada") || table.containsFunction("v"));
        assertEquals(List.of("rrv", "rv"), List.copyOf(table.getAllVariableReferenceNames()));
        assertEquals(List.of("rg"), List.copyOf(table.getAllFunctionReferenceNames()));
        assertEquals(List.of("rg", "rrv", "rv"), List.copyOf(table.getAllReferenceNames()));
        assertTrue(table.getAllVariableNames().containsAll(List.of("t1", "t9", "v")));
        assertEquals(List.of("and", "g", "if", "not", "or", "select"), List.copyOf(table.getAllFunctionNames()));

        assertEquals("INT-103", msgID(() -> table.addVariable("t1")));
        assertEquals("INT-001", msgID(() -> table.addVariable("1x")));
        assertEquals("INT-104", msgID(() -> table.addReference("r", "nada")));
        assertEquals("INT-101", msgID(() -> table.getVariableValue("g")));
        assertEquals("INT-102", msgID(() -> table.getFunctionMinParms("v")));
        assertEquals("INT-105", msgID(() -> table.removeSymbol("if")));
        assertEquals("INT-110", msgID(() -> table.removeSymbol("t1")));

        InterpreterException e = assertThrows(InterpreterException.class, () -> table.removeSymbol("v"));
        assertEquals("INT-106", e.getMsgID());
        assertTrue(e.getMessage().contains("`1`"));
        table.removeSymbol("rrv");
        table.removeSymbol("rv");
        table.removeSymbol("v");
        assertFalse(table.containsVariable("v"));
        assertEquals("INT-104", msgID(() -> table.removeSymbol("v")));

        table.setVariableValue("t2", 8);
        table.removeAll();
        assertFalse(table.containsFunction("g") || table.containsFunction("rg"));
        assertEquals(0, table.getVariableValue("t2"));
        assertTrue(table.containsFunction("select"));
    }

    @Test
    void tracingAndIdentity() throws Exception {
        Interpreter interpreter = new Interpreter(table);
        assertEquals("6.0", interpreter.getVersion());
        assertSame(table, interpreter.getSymbolTable());

        PrintStream out = new PrintStream(new ByteArrayOutputStream());
        assertTrue(interpreter.setTraceOutput(out));
        interpreter.setTraceLevel(15);
        interpreter.setTraceLevel(0);
        interpreter.setTraceOutput(System.out);

        assertEquals("INT-001", msgID(() -> interpreter.setTraceLevel(16)));
        assertEquals("INT-001", msgID(() -> interpreter.setTraceLevel(-1)));
        assertEquals("INT-001", msgID(() -> interpreter.setTraceOutput(null)));
        PrintStream broken = new PrintStream(new java.io.OutputStream() {
            public void write(int b) throws java.io.IOException {
                throw new java.io.IOException("fechado");
            }
        });
        broken.print('x');
        broken.flush();
        assertFalse(interpreter.setTraceOutput(broken));
        interpreter.setTraceOutput(System.out);

        ByteArrayOutputStream about = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(about));
        try {
            interpreter.printAbout();
        } finally {
            System.setOut(stdout);
        }
        assertTrue(about.toString().contains("(6.0)"));
    }

    @Test
    void cachedFormulaIsParsedAgainAfterItsNameChangesKind() throws Exception {
        table.addVariable("a", 1);
        Interpreter interpreter = new Interpreter(table, 1, 1, 1);
        assertEquals(2, interpreter.evaluate("a + 1"));
        assertEquals(List.of("a"), List.copyOf(interpreter.getUserVariables("a + 1")));

        table.removeSymbol("a");
        table.addFunction("a", new FunctionImplementation() {
            public double execFunction(String functionName, double[] values) {
                return 10;
            }
        }, 0);
        assertEquals(11, interpreter.evaluate("a + 1"));
        assertTrue(interpreter.getUserVariables("a + 1").isEmpty());
        assertEquals(List.of("a"), List.copyOf(interpreter.getUserFunctions("a + 1")));

        assertEquals(5, new Interpreter(table, 2).evaluate("a / 2"));
    }

    @Test
    void constructorsAndCallsRejectBadArguments() {
        assertEquals("INT-001", msgID(() -> new Interpreter(null)));
        assertEquals("INT-001", msgID(() -> new Interpreter(table, 0)));
        assertEquals("INT-001", msgID(() -> new Interpreter(table, 1, 1, 0)));
        assertEquals("INT-001", msgID(() -> new Interpreter(table).evaluate(null)));
        assertEquals("INT-001", msgID(() -> table.addFunction("h", SOMA, 2, 1)));
    }
}
