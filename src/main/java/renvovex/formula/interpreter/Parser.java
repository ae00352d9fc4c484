package renvovex.formula.interpreter;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

/**
 * Implements the formula parser.
 */
final class Parser implements Serializable {

    /** Last symbol **/
    private Symbol lookAhead;
    
    /** SymbolTable to be used **/
    private SymbolTable symbolTable;
    
    /** Scanner **/
    private Scanner scanner;
    
    /** Syntatic tree cache **/
    private Cache stCache;
    
    /** User variable collection cache **/
    private Cache uvCache;
    
    /** User function collection cache **/
    private Cache ufCache;
    
    
    /**
     * Creates a parser instance.
     *
     * @param symbolTable The symbolTable to use.
     *
     * @throws InterpreterException Thrown if the specified table is invalid.
     */
    protected Parser(final SymbolTable symbolTable) throws InterpreterException {
        this.symbolTable = symbolTable;
        scanner = new Scanner(symbolTable);
        this.stCache = new Cache();
        this.uvCache = new Cache();
        this.ufCache = new Cache();
    }


    /**
     * Creates a parser instance.
     *
     * @param symbolTable The symbolTable to use.
     * @param stCacheSize The syntatic tree cache size.
     *
     * @throws InterpreterException Thrown if the specified table is invalid.
     */
    protected Parser(final SymbolTable symbolTable, 
                     final int stCacheSize) throws InterpreterException {
        this.symbolTable = symbolTable;
        scanner = new Scanner(symbolTable);
        // Only the tree cache gets the given size. The variable and function caches use the
        // no-argument Cache.
        this.stCache = new Cache(stCacheSize);
        this.uvCache = new Cache();
        this.ufCache = new Cache();
    }
    

    /**
     * Creates a parser instance.
     *
     * @param symbolTable The symbolTable to use.
     * @param stCacheSize The syntatic tree cache size.
     * @param uvCacheSize The user variable collection cache size.
     * @param ufCacheSize The user function collection cache size.
     *
     * @throws InterpreterException Thrown if the specified table is invalid.
     */
    protected Parser(final SymbolTable symbolTable, 
                     final int stCacheSize, 
                     final int uvCacheSize, 
                     final int ufCacheSize) throws InterpreterException {
        this.symbolTable = symbolTable;
        scanner = new Scanner(symbolTable);
        this.stCache = new Cache(stCacheSize);
        this.uvCache = new Cache(uvCacheSize);
        this.ufCache = new Cache(ufCacheSize);
    }

        
    /**
     * Generates trace info.
     *
     * @param obj The object containing trace info.
     */
    private final void trace(final Object obj) {
        Trace.out("Parser: " + obj, 1L);
    }


    /**
     * Tries to match a lookAhead token.
     *
     * @param token The token to be matched.
     *
     * @return True if the token was matched false otherwise.
     *
     * @throws InterpreterException Thrown during lexical analysis.
     */
    private final boolean match(final int token) throws InterpreterException {
        // Consumes the look-ahead only on success. On failure it stays in place for the next
        // alternative or for the error message.
        if (lookAhead.getToken() == token) {
            lookAhead = scanner.getNextSymbol();
            return true;
        } else {
            return false;
        }
    }

    
    /**
     * S :: = AB ER EOS
     *
     * @return A list of syntatical nodes.
     *
     * @throws InterpreterException Thrown during formula parse.
     */
    private final List S() throws InterpreterException {
        // Assignments come first in the list, in source order, and the result expression comes
        // last.
        List list = new LinkedList();
        AB(list);
        list.add(ER());
        // end of source not reached.
        if (lookAhead.getToken() != 32) {
            // Anything left after the final expression is an error. For example, "1 2" fails here
            // with "2" at position 2 where EOS was expected.
            Object[] msgObj = {lookAhead.getLexema(), 
                               Integer.toString(lookAhead.getPosition()), 
                               "EOS"};
            throw new InterpreterException("INT-201", msgObj);
        }
        return list;
    }


    /**
     * A :: = {V := ER; | epsilon}
     *
     * @param list The list of syntatical nodes.
     *
     * @throws InterpreterException Thrown during formula parse.
     */
    private final void AB(final List list) throws InterpreterException {
        // match "{" 
        if (match(26)) {
            // The block needs at least one assignment, so "{}" fails inside V.
            list.add(A());
            AB1(list); 
            // match "}" 
            if (!match(28)) {
                Object[] msgObj = {lookAhead.getLexema(), 
                                   Integer.toString(lookAhead.getPosition()), 
                                   "BLCKEND"};
                throw new InterpreterException("INT-201", msgObj);
            }
        }
    }
        

    /**
     * AB'::= {V:=ER;} AB' | epsilon
     *
     * @param list The list of syntatical nodes.
     *
     * @throws InterpreterException Thrown during formula parse.
     */
    private final void AB1(final List list) throws InterpreterException {
        // match ";" 
        while (match(30)) {
            // ";" separates assignments, so a trailing one fails. For example, "{x:=1;}" reports
            // "}" where USRVAR|INTVAR was expected.
            list.add(A());
        } 
    }

    
    /**
     * A:: = V := ER;
     *
     * @return A new node of the syntatic tree.
     *
     * @throws InterpreterException Thrown during formula parse.
     */
    private final TreeNode A() throws InterpreterException {
        TreeNode leftNode = null;
        TreeNode rightNode = null;
        Symbol symbol = null;
        // match "V"
        leftNode = V();
        // match ":="
        symbol = lookAhead;
        // The ":=" symbol is saved before match replaces lookAhead. It becomes the node root, with
        // the variable on the left and the value on the right.
        if (match(24)) {
            rightNode = ER();
            return new TreeNode(symbol, leftNode, rightNode);
        }
        Object[] msgObj = {lookAhead.getLexema(), 
                           Integer.toString(lookAhead.getPosition()), 
                           "ASSIGNOP"};
        throw new InterpreterException("INT-201", msgObj);
    }
    
    
    /**
     * V :: = USRVAR | INTVAR
     *
     * @return A new node of the syntatic tree.
     *
     * @throws InterpreterException Thrown during formula parse.
     */
    private final TreeNode V() throws InterpreterException {
        TreeNode node = null;
        Symbol symbol = lookAhead;
        // USRVAR
        if (match(0)) {
            node = new TreeNode(symbol);
        } else {
            // INTVAR
            if (match(2)) {
                // Any name the table does not class as a function or user variable scans as
                // INTVAR, so such names are accepted as targets here.
                node = new TreeNode(symbol);
            } else {
                Object[] msgObj = {lookAhead.getLexema(), 
                                   Integer.toString(lookAhead.getPosition()), 
                                   "USRVAR|INTVAR"};
                throw new InterpreterException("INT-201", msgObj);
            }
        }
        return node;
    } 
    
    
    /**
     * ER :: = EA ER'
     *
     * @return A new node of the syntatic tree OR EA NODE.
     *
     * @throws InterpreterException Thrown during formula parse.
     */
    private final TreeNode ER() throws InterpreterException {
        // Relational operators bind loosest, then additive, then multiplicative. For example,
        // "1+2*3<7" yields <(+(1,*(2,3)),7).
        TreeNode leftNode = EA();
        TreeNode rightNode = ER1(leftNode);
        if (rightNode == null) {
            return leftNode;
        } else {
            return rightNode;
        }
    }
    
    
    /**
     * ER' :: = = < > EA ER' | <= EA ER' | >= EA ER' | <> EA ER' | epsilon
     *
     * @param leftNode Partial node of the syntatic tree.
     *
     * @return A new node of the syntatic tree OR previous node.
     *
     * @throws InterpreterException Thrown during formula parse.
     */
    private final TreeNode ER1(TreeNode leftNode) throws InterpreterException {
        TreeNode rootNode = null;
        TreeNode rightNode = null;
        // The operator symbol is captured before match consumes it and is refreshed after each
        // round.
        Symbol symbol = lookAhead;

        // RELOP
        while (match(22)) {
            rightNode = EA();
            // Chains fold leftward, so "a<b<c" becomes <(<(a,b),c). One comparison's result is the
            // left operand of the next.
            rootNode = new TreeNode(symbol, leftNode, rightNode);
            
            leftNode = rootNode;
            symbol = lookAhead;
        }
        // Null when no operator followed. The caller then returns the operand alone.
        return rootNode;
    }    

    
    /**
     * EA :: = T EA'
     *
     * @return A new node of the syntatic tree OR T NODE.
     *
     * @throws InterpreterException Thrown during formula parse.
     */
    private final TreeNode EA() throws InterpreterException {
        TreeNode leftNode = T();
        TreeNode rightNode = EA1(leftNode);
        if (rightNode == null) {
            return leftNode;
        } else {
            return rightNode;
        }
    }
    

    /**
     * EA' :: = + T EA' | - T EA' | epsilon
     *
     * @param leftNode Partial node of the syntatic tree.
     *
     * @return A new node of the syntatic tree OR previous node.
     *
     * @throws InterpreterException Thrown during formula parse.
     */
    private final TreeNode EA1(TreeNode leftNode) throws InterpreterException {
        TreeNode rootNode = null;
        TreeNode rightNode = null;
        Symbol symbol = lookAhead;

        // additive operator ("+" or binary "-")
        while (match(10)) {
            rightNode = T();
            // Left association: "5-2-1" builds -(-(5,2),1), which gives 2, not 4.
            rootNode = new TreeNode(symbol, leftNode, rightNode);
            
            leftNode = rootNode;
            symbol = lookAhead;
        }
        return rootNode;
    }
    
    
    /**
     * T :: = F T'
     *
     * @return A new node of the syntatic tree OR F NODE.
     *
     * @throws InterpreterException Thrown during formula parse.
     */
    private final TreeNode T() throws InterpreterException {
        TreeNode leftNode = F();
        TreeNode rightNode = T1(leftNode);
        if (rightNode == null) {
            return leftNode;
        } else {
            return rightNode;
        }
    }
    
    
    /**
     * T' :: = * F T' | / F T' | epsilon
     *
     * @param leftNode Partial node of the syntatic tree.
     *
     * @return A new node of the syntatic tree OR previous node.
     *
     * @throws InterpreterException Thrown during formula parse.
     */
    private final TreeNode T1(TreeNode leftNode) throws InterpreterException {
        TreeNode rootNode = null;
        TreeNode rightNode = null;
        Symbol symbol = lookAhead;

        // multiplicative operator ("*" or "/")
        while (match(12)) {
            rightNode = F();
            // The same left folding applies to "*" and "/": "8/4/2" builds /(/(8,4),2), which
            // gives 1.
            rootNode = new TreeNode(symbol, leftNode, rightNode);
            
            leftNode = rootNode;
            symbol = lookAhead;
        }
        return rootNode; 
    }    

    
    /**
     * F :: = ( ER ) | USRFUN PL | INTFUN PL | MINUSUNARY F | USRVAR | INTVAR | NUM
     *
     * @return A new node of the syntatic tree.
     *
     * @throws InterpreterException Thrown during formula parse.
     */
    private final TreeNode F() throws InterpreterException {
        TreeNode node = null;
        Symbol symbol = lookAhead;

        // match "("
        if (match(14)) {
            // Parentheses restart at ER, so a comparison may be nested inside any operand.
            node = ER();
            // match ")"
            if (!match(16)) {
                Object[] msgObj = {lookAhead.getLexema(), 
                                   Integer.toString(lookAhead.getPosition()), 
                                   "RBRACKET"};
                throw new InterpreterException("INT-201", msgObj);
            }
        } else if (match(4)) {
            // match "USRFUN"
            List list = P();
            // Number of parameters check
            String functionName = symbol.getLexema();
            Function function = symbolTable.xGetFunction(functionName);
            
            // Min and max come from the function definition. Equal values mean a fixed arity,
            // which is checked first. For example, min=max=2 with 3 arguments reports INT-202
            // rather than INT-204.
            final int paramsReceived = list.size();
            final int minimumRequired = function.getMinParms();
            final int maximumRequired = function.getMaxParms();
            
            // Fixed number of parameters function
            if ((maximumRequired - minimumRequired == 0) && 
               (paramsReceived != maximumRequired)) {
                Object[] msgObj = {functionName, 
                                   Integer.toString(symbol.getPosition()), 
                                   Integer.toString(maximumRequired), 
                                   Integer.toString(paramsReceived)};
                throw new InterpreterException("INT-202", msgObj); 
            }
            // Not enought parameters in function call
            if (paramsReceived < minimumRequired) {
                // Reached for a ranged arity. For example, with min=1 and max=3, 0 arguments gives
                // INT-203 and 4 gives INT-204.
                Object[] msgObj = {functionName, 
                                   Integer.toString(symbol.getPosition()), 
                                   Integer.toString(minimumRequired), 
                                   Integer.toString(paramsReceived)};
                throw new InterpreterException("INT-203", msgObj);
            }
            // Too much parameters in function call
            if (paramsReceived > maximumRequired) {
                Object[] msgObj = {functionName, 
                                   Integer.toString(symbol.getPosition()), 
                                   Integer.toString(maximumRequired), 
                                   Integer.toString(paramsReceived)};
                throw new InterpreterException("INT-204", msgObj);
            }
            // Node production
            node = new TreeNode(symbol, list);
            
        } else if (match(6)) {
            // match "INTFUN"
            List list = P();
            // Number of parameters check
            String functionName = symbol.getLexema();
            Function function = symbolTable.xGetFunction(functionName);
            
            // Internal functions are checked by name and only against getMinParms. An internal
            // function not named below gets no argument-count check here.
            String name = function.getName();
            int paramsReceived = list.size();
            int minimumRequired = function.getMinParms();
            
            // ## Internal syntax checks. ##
            //
            // If
            if (name.equals("if")) {
                if (paramsReceived != minimumRequired) {
                    Object[] msgObj = {functionName, 
                                       Integer.toString(symbol.getPosition()), 
                                       Integer.toString(minimumRequired), 
                                       Integer.toString(paramsReceived)};
                    throw new InterpreterException("INT-202", msgObj);
                }
            
            // Select
            } else if (name.equals("select")) {
                if (paramsReceived < minimumRequired) {
                    Object[] msgObj = {functionName, 
                                       Integer.toString(symbol.getPosition()), 
                                       Integer.toString(minimumRequired), 
                                       Integer.toString(paramsReceived)};
                    throw new InterpreterException("INT-203", msgObj);
                }
                // Select also needs an odd count, and the minimum is tested first. For example, 4
                // arguments raise INT-205 even when the minimum is met.
                if (paramsReceived % 2 != 1) {
                    Object[] msgObj = {functionName, 
                                       Integer.toString(symbol.getPosition()), 
                                       Integer.toString(paramsReceived)};
                    throw new InterpreterException("INT-205", msgObj);
                }
            
            // and & or
            } else if (name.equals("and") || name.equals("or")) {
                if (paramsReceived < minimumRequired) {
                    Object[] msgObj = {functionName, 
                                       Integer.toString(symbol.getPosition()), 
                                       Integer.toString(minimumRequired), 
                                       Integer.toString(paramsReceived)};
                    throw new InterpreterException("INT-203", msgObj);
                }
            
            // not
            } else if (name.equals("not")) {
                if (paramsReceived != minimumRequired) {
                    Object[] msgObj = {functionName, 
                                       Integer.toString(symbol.getPosition()), 
                                       Integer.toString(minimumRequired), 
                                       Integer.toString(paramsReceived)};
                    throw new InterpreterException("INT-202", msgObj);
                }
            }
            // Node production
            node = new TreeNode(symbol, list);
            
        } else if (match(18)) {
            // unary minus
            TreeNode operand = F();
            // Unary minus is a factor, so it binds tighter than "*": "-a*b" builds *(-(a),b). The
            // node has a single child.
            node = new TreeNode(symbol, operand);
        } else if (match(0)) {
            node = new TreeNode(symbol);
        } else if (match(2)) {
            node = new TreeNode(symbol);
        } else if (match(8)) {
            node = new TreeNode(symbol);
        } else {
            Object[] msgObj = {lookAhead.getLexema(), 
                               Integer.toString(lookAhead.getPosition()), 
                               "LBRACKET|USRVAR|INTVAR|NUM|USRFUN|INTFUN|NUM|MINUSUNARY"};
            throw new InterpreterException("INT-201", msgObj);
        }
        return node;
    }
    
    
    /**
     * P:: = (L) | epsilon
     *
     * @return List containing parsed parameters.
     *
     * @throws InterpreterException Thrown during formula parse.
     */
    private final List P() throws InterpreterException {
        // Without "(" the list stays empty, so a bare function name counts as zero arguments.
        List list = new LinkedList();
        // match "("
        if (match(14)) {
            // L requires at least one expression, so "f()" fails with INT-201 at ")".
            L(list); 
            // match ")"
            if (!match(16)) {
                Object[] msgObj = {lookAhead.getLexema(),
                                   Integer.toString(lookAhead.getPosition()), 
                                   "RBRACKET"};
                throw new InterpreterException("INT-201", msgObj);
            }
        }
        return list;
    }
    
    
    /**
     * L :: = ER L'
     *
     * @param list The list of syntatical nodes.
     *
     * @throws InterpreterException Thrown during formula parse.
     */
    private final void L(final List list) throws InterpreterException {
        list.add(ER());
        L1(list);
    }
    
    
    /**
     * L' :: = , ER L' | epsilon
     *
     * @param list The list of syntatical nodes.
     *
     * @throws InterpreterException Thrown during formula parse.
     */
    private final void L1(final List list) throws InterpreterException {
        // match ","
        while (match(20)) {
            // Each argument is a full ER, so comparisons are allowed as arguments. The list keeps
            // source order.
            list.add(ER());
        }
    }

    
    /** 
     * Gets the syntatic tree from a mathematic expression.
     * 
     * @param source The mathematic expression.
     * 
     * @return The syntatic tree.
     * 
     * @throws InterpreterException Thrown during formula parse.
     */
    protected final SyntaticTree getSyntaticTree(final String source) throws InterpreterException {
        // The lookup passes the table version because token classes come from the symbol table.
        // The same text can scan differently once a name changes kind.
        SyntaticTree syntaticTree = (SyntaticTree) stCache.getElement(source, symbolTable.getVersion());
        if (syntaticTree == null) {
            // The scanner and lookAhead are instance state, so one parse must finish before
            // another call on this parser starts.
            scanner.setSource(source);
            lookAhead = scanner.getNextSymbol();
            syntaticTree = new SyntaticTree(source, this.S());
            // Reached only when S returned normally. A parse error throws before anything is
            // cached.
            stCache.addElement(source, syntaticTree);
        }
        return syntaticTree;
    }


    /** 
     * Gets the list of user variables contained in a mathematic expression.
     * 
     * @param source The mathematic expression.
     * 
     * @return A Collection with the list of user variables.
     * 
     * @throws InterpreterException Thrown during formula parse.
     */
    protected final Collection getUserVariables(final String source) 
        throws InterpreterException {
        
        // Names come from scanning alone, not parsing. A formula with a syntax error still yields
        // its variables; only lexical errors throw.
        Collection userVariables = (Collection) uvCache.getElement(source, symbolTable.getVersion());
        if (userVariables == null) {
            // USRVAR
            userVariables = getSymbolsByToken(source, 0);
            uvCache.addElement(source, userVariables);
        }
        return userVariables;
    }


    /** 
     * Gets the list of user functions contained in a mathematic expression.
     * 
     * @param source The mathematic expression.
     * 
     * @return A Collection with the list of user functions.
     * 
     * @throws InterpreterException Thrown during formula parse.
     */
    protected final Collection getUserFunctions(final String source)
        throws InterpreterException {

        // Any name the table classes as a user function is collected, even when it is written
        // without parentheses.
        Collection userFunctions = (Collection) ufCache.getElement(source, symbolTable.getVersion());
        if (userFunctions == null) {
            // USRFUN
            userFunctions = getSymbolsByToken(source, 4);
            ufCache.addElement(source, userFunctions);
        }
        return userFunctions;
    }

    
    /** 
     * Gets a collecion of symbols (lexema) by token from a mathematic expression.
     *
     * @param source The mathematic expression.
     * @param token The symbol token.
     *
     * @return A Collection with the list of symbols.
     *  
     * @throws InterpreterException Thrown during formula parse.
     */    
    private final Collection getSymbolsByToken(final String source, final int token)
        throws InterpreterException {
        // TreeSet drops duplicates and sorts, so "b+a+b" yields [a, b].
        final Collection symbolList = new TreeSet();
        // Only the read-only view is returned and cached, so a cached result cannot be changed
        // through it.
        final Collection readOnlySymbolList = Collections.unmodifiableCollection(symbolList);
        // Resets the shared scanner, so this must not run in the middle of a parse.
        scanner.setSource(source);
        Symbol symbol = scanner.getNextSymbol();
        int symbolToken = symbol.getToken();
        // until EOS
        while (symbolToken != 32) {
            if (symbolToken == token) {
                symbolList.add(symbol.getLexema());
            }
            symbol = scanner.getNextSymbol();
            symbolToken = symbol.getToken();
        }
        return readOnlySymbolList;
    }
    
}
