package renvovex.formula.interpreter;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

/**
 * The symbol table manages multiple symbols and their values.
 * The symbol table is also resposible for managing symbol their names
 * and symbol references.<br> 
 * <i>This class is thread-safe.</i>
 */
public final class SymbolTable implements Serializable {
	private static final int INITIAL_CAPACITY = 150;
	private static final float LOAD_FACTOR = 0.75F;
	
	// Current version of the symbol table
	// that is increased every time a symbol 
	// is removed or all symbols are removed
	private long version = 0;
	// Flag that, when set to true, makes the 
	// mutator methods of the symbol table fail.
    private boolean readOnly = false;
    /**
     * Keys are symbol names, and every put stores a symbol created under that same key, so a key
     * always equals its symbol's getName().
     */
    private Map symbolList = null;
    
    /**
     * A new table is never empty; it starts with the internal variables and functions.
     */
    public SymbolTable() {
        // HashMap rounds 150 up to 256 buckets, so with load factor 0.75 about 192 symbols fit
        // before a rehash.
        symbolList = new HashMap(INITIAL_CAPACITY, LOAD_FACTOR);
        insertInternalSymbols();
    }
    
	/**
	 * Inserts internal symbols into symbol table.
	 */
    private final void insertInternalSymbols() {
        // Internal variables start at 0.0; they can be set but never removed.
        symbolList.put("t1", new InternalVariable("t1", new Double(0.0)));
        symbolList.put("t2", new InternalVariable("t2", new Double(0.0)));
        symbolList.put("t3", new InternalVariable("t3", new Double(0.0)));
        symbolList.put("t4", new InternalVariable("t4", new Double(0.0)));
        symbolList.put("t5", new InternalVariable("t5", new Double(0.0)));
        symbolList.put("t6", new InternalVariable("t6", new Double(0.0)));
        symbolList.put("t7", new InternalVariable("t7", new Double(0.0)));
        symbolList.put("t8", new InternalVariable("t8", new Double(0.0)));
        symbolList.put("t9", new InternalVariable("t9", new Double(0.0)));
        
        // Integer.MAX_VALUE as maximum leaves the argument count open-ended: "or" and "and" need
        // at least 2, "select" at least 3.
        symbolList.put("or", new InternalFunction("or", 2, Integer.MAX_VALUE));
        symbolList.put("and", new InternalFunction("and", 2, Integer.MAX_VALUE));
        symbolList.put("not", new InternalFunction("not", 1));
        symbolList.put("if", new InternalFunction("if", 3));
        symbolList.put("select", new InternalFunction("select", 3, Integer.MAX_VALUE));
    }
    
	/**
	 * Set a flag that the symbol table mutator methods are no 
	 * longer available.
	 * 
	 * @param readOnly Parameter that determines whether the symbol table 
	 * may no longer be changed by the mutator methods.
	 */
    protected final void setReadOnly(boolean readOnly) {
        // Only mutators check this flag; lookups keep working while the table is read-only.
        this.readOnly = readOnly;
    }
    
	/**
	 * Returns the class of a symbol by its name <i>symbolName</i>.
	 * If the symbol is a reference the returned class is the class 
	 * of the last referenced symbol.
	 * 
	 * @param symbolName Name of the symbol that has to be looked up in the symbol table.
	 * @return Returns the class of the symbol with the name <i>symbolName</i>. 
	 * If the symbol does not exist in the symbol table 
	 * a {@code InterpreterException} will be thrown.
	 * @throws InterpreterException
	 */
    protected final Class getSymbolClass(String symbolName) throws InterpreterException {
		// The name is not validated here; a null or unknown name gives INT-104.
		ExtendedSymbol symbol;
		
        symbol = (ExtendedSymbol) symbolList.get(symbolName);
		if (symbol == null) {
			Object[] msgParms = new Object[1];
			msgParms[0] = symbolName;
			
			throw new InterpreterException("INT-104", msgParms);
		}
		else {
			// Only exact Reference instances are followed (getClass, not instanceof); the loop
			// stops at the first non-reference, whose class is returned. For a -> b -> x, "a"
			// reports the class of x.
			while (symbol.getClass() == Reference.class) {
				symbol = (ExtendedSymbol) symbol.getValue();
			}
		}
					
		return symbol.getClass();
    }
        
	/**
	 * Adds a new symbol <i>name</i> that references an existing symbol <i>referencedName</i>.
	 * A call to {@code getReferencedName(name)} will return 
	 * <i>referencedName</i>.<br>
	 * <b><i>Note:</i></b><br>
	 * This method will only work if the symbol table is not in read only state.
	 * 
	 * @param name Name of the new symbol that references <i>referencedName</i>.
	 * @param referencedName Name of the referenced symbol.
	 * @throws InterpreterException
	 */
	public final synchronized void addReference(String name, String referencedName) 
																throws InterpreterException {
        ExtendedSymbol referencedSymbol;
        
        if ((name == null) || !checkSymbolName(name)) {
            Object[] msgParms = new Object[2];
            msgParms[0] = "1";
            msgParms[1] = name;
            
            throw new InterpreterException("INT-001", msgParms);
        }
        if ((referencedName == null) || !checkSymbolName(referencedName)) {
            Object[] msgParms = new Object[2];
            msgParms[0] = "2";
            msgParms[1] = referencedName;
            
            throw new InterpreterException("INT-001", msgParms);
        }
        
        // Read-only is checked after the arguments, so a bad name reports INT-001 even on a
        // read-only table.
        if (readOnly) {
            throw new InterpreterException("INT-108");
        }
		
        // Existing names, including t1 to t9 and the built-in functions, cannot be reused and fail
        // with INT-103.
        if (symbolList.containsKey(name)) {
			Object[] msgParms = new Object[1];
			msgParms[0] = name;
			
			throw new InterpreterException("INT-103", msgParms);
		}
		else {
            referencedSymbol = (ExtendedSymbol) symbolList.get(referencedName);
			if (referencedSymbol == null) {
				Object[] msgParms = new Object[1];
				msgParms[0] = referencedName;
				
				throw new InterpreterException("INT-104", msgParms);
			}
			// The reference holds the symbol object itself, not its name, so lookups never resolve
			// it by name again. The new name was checked absent and the target had to exist, and a
			// reference's value is never changed afterwards. A reference can therefore only point
			// at an older symbol, so chains always end and never form a cycle.
			symbolList.put(name, new Reference(name, referencedSymbol));
		}
	}
	
	/**
	 * Adds a new variable with <i>symbolName</i> to symbol table 
	 * with a default value of 0.0.<br>
	 * <b><i>Note:</i></b><br>
	 * This method will only work if the symbol table is not in read only state.
	 * 
	 * @param symbolName Name of the variable to be added to the symbol table.
	 * @throws InterpreterException
	 */
	public final synchronized void addVariable(String symbolName) 
	throws InterpreterException {
		pAddVariable(symbolName, 0.0);
	}
	
	/**
	 * Adds a new variable with <i>symbolName</i> to symbol table.
	 * The value of the variable is set to <i>value</i>.<br>
	 * <b><i>Note:</i></b><br>
	 * This method will only work if the symbol table is not in read only state.
	 * 
	 * @param symbolName Name of the variable to be added to the symbol table.
	 * @param value Parameter that holds the initial value of the new variable.
	 * @throws InterpreterException
	 */
	public final synchronized void addVariable(String symbolName, double value) 
	throws InterpreterException {
		pAddVariable(symbolName, value);
	}
    /**
     * Not synchronized; the public addVariable methods hold the table lock while calling it.
     */
    protected final void pAddVariable(String symbolName, double value) throws InterpreterException {
        if ((symbolName == null) || !checkSymbolName(symbolName)) {
            Object[] msgParms = new Object[2];
            msgParms[0] = "1";
            msgParms[1] = symbolName;
            
            throw new InterpreterException("INT-001", msgParms);
        }
        if (readOnly) {
            throw new InterpreterException("INT-108");
        }
		
        if (symbolList.containsKey(symbolName)) {
			Object[] msgParms = new Object[1];
			msgParms[0] = symbolName;
			
			throw new InterpreterException("INT-103", msgParms);
		}
		else {
			// The value is boxed as a Double, which getVariableValue casts back.
			symbolList.put(symbolName, new UserVariable(symbolName, new Double(value)));
		}    
    }
	
	/**
	 * Adds a new function with a fixed number of parameters <i>constArgCount</i> 
	 * to symbol table. The functions name is <i>symbolName</i> and its functionality 
	 * is implemented with a function handler <i>value</i> 
	 * within the class {@code renvovex.formula.interpreter.FunctionImplementation}.<br>
	 * <b><i>Note:</i></b><br>
	 * This method will only work if the symbol table is not in read only state.
	 * 
	 * @param symbolName
	 * @param value
	 * @param constArgCount
	 * @throws InterpreterException
	 */
	public final synchronized void addFunction(String symbolName, FunctionImplementation value, int constArgCount)
														throws InterpreterException {
		// Using the same count as minimum and maximum fixes the number of arguments.
		pAddFunction(symbolName, value, constArgCount, constArgCount);
	}
	
	/**
	 * Adds a new function with a variable number of parameters <i>minArgCount</i> - <i>maxArgCount</i> 
	 * to symbol table. The functions name is <i>symbolName</i> and its functionality 
	 * is implemented with a function handler <i>value</i> 
	 * within the class {@code renvovex.formula.interpreter.FunctionImplementation}.<br>
	 * <b><i>Note:</i></b><br>
	 * This method will only work if the symbol table is not in read only state.
	 * 
	 * @param symbolName
	 * @param value
	 * @param minArgCount
	 * @param maxArgCount
	 * @throws InterpreterException
	 */
	public final synchronized void addFunction(String symbolName, FunctionImplementation value, int minArgCount, int maxArgCount)
														throws InterpreterException {
		pAddFunction(symbolName, value, minArgCount, maxArgCount);
	}    
    /**
     * Not synchronized; the public addFunction methods hold the table lock while calling it.
     */
    protected final void pAddFunction(String symbolName, FunctionImplementation value, int minArgCount, int maxArgCount)
														throws InterpreterException {
        if ((symbolName == null) || !checkSymbolName(symbolName)) {
            Object[] msgParms = new Object[2];
            msgParms[0] = "1";
            msgParms[1] = symbolName;
            
            throw new InterpreterException("INT-001", msgParms);
        }
		// A null implementation is reported as argument 2, before the read-only check.
		if (value == null) {
            Object[] msgParms = new Object[2];
            msgParms[0] = "2";
            msgParms[1] = "null";
            
            throw new InterpreterException("INT-001", msgParms);
		}
        // msgParms[0] gives the failing argument's position: 3 for minArgCount, 4 for maxArgCount.
        // A minimum of 0 is allowed, and a maximum equal to the minimum means a fixed count; (2,
        // 1) fails with position 4.
        if (minArgCount < 0) {
            Object[] msgParms = new Object[2];
            msgParms[0] = "3";
            msgParms[1] = Integer.toString(minArgCount);
            
            throw new InterpreterException("INT-001", msgParms);
        }
        if (maxArgCount < minArgCount) {
            Object[] msgParms = new Object[2];
            msgParms[0] = "4";
            msgParms[1] = Integer.toString(maxArgCount);
            
            throw new InterpreterException("INT-001", msgParms);
        }
        if (readOnly) {
            throw new InterpreterException("INT-108");
        }
		
        if (symbolList.containsKey(symbolName)) {
			Object[] msgParms = new Object[1];
			msgParms[0] = symbolName;
			
			throw new InterpreterException("INT-103", msgParms);
		}
		else {
			symbolList.put(symbolName, new UserFunction(symbolName, value, minArgCount, maxArgCount));
		}
    }    
	
	/**
	 * Modify function implementation of function with the name <i>symbolName</i> in 
	 * symbol table with <i>value</i>.<br>
	 * <b><i>Note:</i></b><br>
	 * This method will only work if the symbol table is not in read only state.
	 * 
	 * @param symbolName Name of the function symbol whose function implementation <i>value</i> will be added to.
	 * @param value Parameter that holds the implementation of a custom function, that will be added to <i>symbolName</i>.
	 * @throws InterpreterException
	 */
	public final synchronized void setFunctionImplementationValue(String symbolName, FunctionImplementation value)
														throws InterpreterException {
        ExtendedSymbol symbol;
        
        if ((symbolName == null) || !checkSymbolName(symbolName)) {
            Object[] msgParms = new Object[2];
            msgParms[0] = "1";
            msgParms[1] = symbolName;
            
            throw new InterpreterException("INT-001", msgParms);
        }
        if (value == null) {
            Object[] msgParms = new Object[2];
            msgParms[0] = "2";
            msgParms[1] = "null";
            
            throw new InterpreterException("INT-001", msgParms);
        }
        
        if (readOnly) {
            throw new InterpreterException("INT-108");
        }
		
        symbol = (ExtendedSymbol) symbolList.get(symbolName);
		if (symbol == null) {
			Object[] msgParms = new Object[1];
			msgParms[0] = symbolName;
			
            throw new InterpreterException("INT-104", msgParms);
        }
        // References are followed, so a new implementation set through a reference changes the
        // target function, and every other reference to it sees the change.
        while (symbol.getClass() == Reference.class) {
            symbol = (ExtendedSymbol) symbol.getValue();
		}
		
		if (!Function.class.isAssignableFrom(symbol.getClass())) {
			Object[] msgParms = new Object[1];
			msgParms[0] = symbolName;
			
			throw new InterpreterException("INT-102", msgParms);
		}
		// Built-in functions keep their implementation; only functions added by the user can be
		// changed.
		if(symbol.getClass() == InternalFunction.class) {
			Object[] msgParms = new Object[1];
			msgParms[0] = symbolName;
			
			throw new InterpreterException("INT-109", msgParms);
		}
		
		symbol.setValue(value);
	}
	    
	/**
	 * Returns true if symbol name <i>check</i> is a valid symbol name.
	 * 
	 * @param check Parameter to be checked.
	 * @return
	 */
	private final boolean checkSymbolName(String check) {
		// matches() must cover the whole name, so the reluctant "*?" acts like "*": a letter or
		// underscore, then letters, digits or underscores. "t1" and "_x" pass; "" and "1t" fail,
		// and every public caller turns that into INT-001.
		return check.matches("[a-zA-Z_][a-zA-Z_0-9]*?");
	}
	
	/**
	 * Removes the symbol <i>symbolName</i> from the symbol table.
	 * <b><i>Note:</i></b><br>
	 * This method will only work if the symbol table is not in read only state.
	 * 
	 * @param symbolName
	 * @throws InterpreterException
	 */
	public final synchronized void removeSymbol(String symbolName) throws InterpreterException {
		ExtendedSymbol symbol, referencedSymbol;
		int refCount;
		
        if ((symbolName == null) || !checkSymbolName(symbolName)) {
            Object[] msgParms = new Object[2];
            msgParms[0] = "1";
            msgParms[1] = "null";
            
            throw new InterpreterException("INT-001", msgParms);
        }
        
        if (readOnly) {
            throw new InterpreterException("INT-108");
        }
		
        symbol = (ExtendedSymbol) symbolList.get(symbolName);
		if (symbol == null) {
			Object[] msgParms = new Object[1];
			msgParms[0] = symbolName;
			
			throw new InterpreterException("INT-104", msgParms);
		}
		// Internal functions and variables stay for the table's whole life; removeAll puts them
		// back.
		if (symbol.getClass() == InternalFunction.class) {
			Object[] msgParms = new Object[1];
			msgParms[0] = symbolName;
			
			throw new InterpreterException("INT-105", msgParms);
		}
		if (symbol.getClass() == InternalVariable.class) {
			Object[] msgParms = new Object[1];
			msgParms[0] = symbolName;
			
			throw new InterpreterException("INT-110", msgParms);
		}
		
		// A symbol that references still point at cannot be removed (INT-106). This keeps every
		// reference chain ending at a symbol the table still holds.
		refCount = symbol.getRefCount();
		if (refCount  > 0) {
			Object[] msgParms = new Object[2];
			msgParms[0] = symbolName;
			msgParms[1] = Integer.toString(refCount);
			
			throw new InterpreterException("INT-106", msgParms);
		}
		
		// The count checked above belongs to a reference's direct target, so only that one symbol
		// is lowered, one hop, not the end of the chain.
		if (symbol.getClass() == Reference.class) {
			referencedSymbol = (ExtendedSymbol) symbol.getValue();
			referencedSymbol.decRefCount();
		}
		
		symbolList.remove(symbolName);
		// The version changes only on removal; adding symbols or setting values leaves it
		// unchanged.
		version++;
	}
	
	/**
	 * Returns the value of the variable with the name <i>symbolName</i>.
	 * The value is returned as a double-value.
	 * 
	 * @param symbolName Name of symbol whose value will be returned.
	 * @return
	 * @throws InterpreterException if the symbol name is 'null' or invalid, the symbol does not exist or 
	 * the symbol is not of class 'Variable'. 
	 */
	public final synchronized double getVariableValue(String symbolName) 
														throws InterpreterException {
        ExtendedSymbol symbol;
        
        if ((symbolName == null) || !checkSymbolName(symbolName)) {
            Object[] msgParms = new Object[2];
            msgParms[0] = "1";
            msgParms[1] = "null";
            
            throw new InterpreterException("INT-001", msgParms);
        }
        
        symbol = (ExtendedSymbol) symbolList.get(symbolName);
		if (symbol == null) {
			Object[] msgParms = new Object[1];
			msgParms[0] = symbolName;
			
			throw new InterpreterException("INT-104", msgParms);
		}
		else {
			while (symbol.getClass() == Reference.class) {
				symbol = (ExtendedSymbol) symbol.getValue();
			}
			if (!Variable.class.isAssignableFrom(symbol.getClass())) {
				Object[] msgParms = new Object[1];
				msgParms[0] = symbolName;
				
				throw new InterpreterException("INT-101", msgParms);
			}
		}
		
		// Variables hold a Double here, stored by the add and set methods and the internal
		// initialisation.
		return ((Double) symbol.getValue()).doubleValue();
	}
	
	/**
	 * Sets the value of the variable with the name <i>symbolName</i> to <i>value</i>.
	 * 
	 * <b><i>Note:</i></b><br>
	 * This method will only work if the symbol table is not in read only state.
	 * 
	 * @param symbolName Name of symbol whose value will be changed to <i> value</i>.
	 * @throws InterpreterException if the symbol name is 'null' or invalid, the symbol does not exist or 
	 * the symbol is not of class 'Variable'. 
	 */
	public final synchronized void setVariableValue(String symbolName, double value) 
																throws InterpreterException {
		ExtendedSymbol symbol;
		
        if ((symbolName == null) || !checkSymbolName(symbolName)) {
            Object[] msgParms = new Object[2];
            msgParms[0] = "1";
            msgParms[1] = "null";
            
            throw new InterpreterException("INT-001", msgParms);
        }
        if (readOnly) {
            throw new InterpreterException("INT-108");
        }
		
        symbol = (ExtendedSymbol) symbolList.get(symbolName);
		if (symbol == null) {
			Object[] msgParms = new Object[1];
			msgParms[0] = symbolName;
			
			throw new InterpreterException("INT-104", msgParms);
		}
		else {
			while (symbol.getClass() == Reference.class) {
				symbol = (ExtendedSymbol) symbol.getValue();
			}
			if (!Variable.class.isAssignableFrom(symbol.getClass())) {
				Object[] msgParms = new Object[1];
				msgParms[0] = symbolName;
				
				throw new InterpreterException("INT-101", msgParms);
			}
		}
		
		symbol.setValue(new Double(value));
	}
	
    /**
     * No name or existence check. The name must exist and lead to a variable, otherwise getClass
     * on the missing symbol throws NullPointerException. Unlike the public setter, this method
     * takes no lock of its own.
     */
    protected final void xSetVariableValue(String symbolName, double value) 
							throws InterpreterException {
        ExtendedSymbol symbol;
    
		if (readOnly) {
			throw new InterpreterException("INT-108");
		}
		
        symbol = (ExtendedSymbol) symbolList.get(symbolName);
        while (symbol.getClass() == Reference.class) {
            symbol = (ExtendedSymbol) symbol.getValue();
        }
		symbol.setValue(new Double(value));
    }
    
    /**
     * Same precondition as xSetVariableValue; a name that leads to a function fails the cast with
     * ClassCastException.
     */
    protected final Variable xGetVariable(String symbolName) throws InterpreterException {
        ExtendedSymbol symbol = null;
        
        symbol = (ExtendedSymbol) symbolList.get(symbolName);
        while (symbol.getClass() == Reference.class) {
            symbol = (ExtendedSymbol) symbol.getValue();
        }
        
        return (Variable) symbol;
    }
    
    /**
     * Same precondition; a name that leads to a variable fails the cast with ClassCastException.
     */
    protected final Function xGetFunction(String symbolName) throws InterpreterException {
        ExtendedSymbol symbol = null;
        
        symbol = (ExtendedSymbol) symbolList.get(symbolName);
        while (symbol.getClass() == Reference.class) {
            symbol = (ExtendedSymbol) symbol.getValue();
        }
        
        return (Function) symbol;
    }
	
	/**
	 * Returns the minimum number of parameters of the function with the name <i>symbolName</i>.
	 * 
	 * @param symbolName Name of the function to return the minimum number of parameters of.
	 * @return
	 * @throws InterpreterException if the symbol name is 'null' or invalid, the symbol does not exist or 
	 * the symbol is not of class 'Function'. 
	 */
	public final synchronized int getFunctionMinParms(String symbolName) throws InterpreterException {
		ExtendedSymbol symbol;
		
        if ((symbolName == null) || !checkSymbolName(symbolName)) {
            Object[] msgParms = new Object[2];
            msgParms[0] = "1";
            msgParms[1] = "null";
            
            throw new InterpreterException("INT-001", msgParms);
        }
        
        symbol = (ExtendedSymbol) symbolList.get(symbolName);
		if (symbol == null) {
			Object[] msgParms = new Object[1];
			msgParms[0] = symbolName;
			
			throw new InterpreterException("INT-104", msgParms);
		}
		else {
			while (symbol.getClass() == Reference.class) {
				symbol = (ExtendedSymbol) symbol.getValue();
			}
			if (!Function.class.isAssignableFrom(symbol.getClass())) {
				Object[] msgParms = new Object[1];
				msgParms[0] = symbolName;
				
				throw new InterpreterException("INT-102", msgParms);
			}
		}
		
		return ((Function)symbol).getMinParms();
	}
	
	/**
	 * Returns the maximum number of parameters of the function with the name <i>symbolName</i>.
	 * 
	 * @param symbolName Name of the function to return the maximum number of parameters of.
	 * @return
	 * @throws InterpreterException if the symbol name is 'null' or invalid, the symbol does not exist or 
	 * the symbol is not of class 'Function'. 
	 */
	public final synchronized int getFunctionMaxParms(String symbolName) 
												throws InterpreterException {
		ExtendedSymbol symbol;
		
        if ((symbolName == null) || !checkSymbolName(symbolName)) {
            Object[] msgParms = new Object[2];
            msgParms[0] = "1";
            msgParms[1] = "null";
            
            throw new InterpreterException("INT-001", msgParms);
        }
        
        symbol = (ExtendedSymbol) symbolList.get(symbolName);
		if (symbol == null) {
			Object[] msgParms = new Object[1];
			msgParms[0] = symbolName;
			
			throw new InterpreterException("INT-104", msgParms);
		}
		else {
			while (symbol.getClass() == Reference.class) {
				symbol = (ExtendedSymbol) symbol.getValue();
			}
			if (!Function.class.isAssignableFrom(symbol.getClass())) {
				Object[] msgParms = new Object[1];
				msgParms[0] = symbolName;
				
				throw new InterpreterException("INT-102", msgParms);
			}
		}
		
		return ((Function)symbol).getMaxParms();
	}
	
	/**
	 * Removes all symbols from the symbol table except for the internal symbols.
	 * References are removed as well.
	 * <b><i>Note:</i></b><br>
	 * This method will only work if the symbol table is not in read only state.
	 * 
	 * @throws InterpreterException
	 */
	public final synchronized void removeAll() throws InterpreterException {

		if (readOnly) {
			throw new InterpreterException("INT-108");
		}
				
		// Remove all symbols
		symbolList.clear();
                
        // Insert internal function symbols and 
        // internal temporary variables.
        insertInternalSymbols();

		// Clearing drops references together with their targets, so no counts need adjusting. The
		// internal symbols are rebuilt as new objects, so t1 to t9 are back at 0.0.
		version++;
	}

	/**
	 * Returns the version of the this symbol table representation.
	 * 
	 * @return Returns a number representing the current version of the specific symbol table.
	 */
	protected final long getVersion() {
		return version;
	}
	
	/**
	 * Returns true if the symbol <i>symbolName</i> is instance or superinstance of the passed class.
	 * 
	 * @param symbolName Name of the symbol to be checked.
	 * @param clazz Base class that will be validated against the named symbol.  
	 * @return
	 * @throws InterpreterException
	 */
	protected final boolean isSymbolNameOfClass(String symbolName, Class clazz) 
												throws InterpreterException {
		ExtendedSymbol symbol;
		
        if ((symbolName == null) || !checkSymbolName(symbolName)) {
            Object[] msgParms = new Object[2];
            msgParms[0] = "1";
            msgParms[1] = "null";
            
            throw new InterpreterException("INT-001", msgParms);
        }
        
        symbol = (ExtendedSymbol) symbolList.get(symbolName);
		if (symbol == null) {
			Object[] msgParms = new Object[1];
			msgParms[0] = symbolName;
			
			throw new InterpreterException("INT-104", msgParms);
		}
		else {
			// Unlike containsSymbolNameByClass, references are not followed here. isReference("a")
			// is true for a reference, while isVariable("a") is false even when "a" leads to a
			// variable.
			return clazz.isAssignableFrom(symbol.getClass());
		}
	}
	
	/**
	 * Returns true if the symbol is instance of {@code renvovex.formula.interpreter.Reference}. 
	 * 
	 * @param symbolName Name of the symbol to be checked.
	 * @return
	 * @throws InterpreterException
	 */
	public final synchronized boolean isReference(String symbolName) throws InterpreterException {
        return isSymbolNameOfClass(symbolName, Reference.class);
	}
	
	/**
	 * Returns true if the symbol is instance of {@code renvovex.formula.interpreter.Variable}. 
	 * 
	 * @param symbolName Name of the symbol to be checked.
	 * @return
	 * @throws InterpreterException
	 */
	public final synchronized boolean isVariable(String symbolName) throws InterpreterException {
        return isSymbolNameOfClass(symbolName, Variable.class);
	}

	/**
	 * Returns true if the symbol is instance of {@code renvovex.formula.interpreter.Function}. 
	 * 
	 * @param symbolName Name of the symbol to be checked.
	 * @return
	 * @throws InterpreterException
	 */
	public final synchronized boolean isFunction(String symbolName) throws InterpreterException {
        return isSymbolNameOfClass(symbolName, Function.class);
	}
	    
	/**
	 * Returns the name of the symbol directly referenced by the reference <i>symbolName</i>.
	 * 
	 * @param symbolName Name of the reference, whose referenced symbol name has to 
	 * be returned.
	 * @return
	 * @throws InterpreterException
	 */
	public final synchronized String getReferencedName(String symbolName) 
													throws InterpreterException {
		ExtendedSymbol symbol;
		
        if ((symbolName == null) || !checkSymbolName(symbolName)) {
            Object[] msgParms = new Object[2];
            msgParms[0] = "1";
            msgParms[1] = "null";
            
            throw new InterpreterException("INT-001", msgParms);
        }
        
        symbol = (ExtendedSymbol) symbolList.get(symbolName);
		if (symbol == null) {
			Object[] msgParms = new Object[1];
			msgParms[0] = symbolName;
			
			throw new InterpreterException("INT-104", msgParms);
		}
		if (symbol.getClass() != Reference.class) {
			Object[] msgParms = new Object[1];
			msgParms[0] = symbolName;
			
			throw new InterpreterException("INT-107", msgParms);
		}
		// One hop only: for a -> b -> x this returns "b", not "x".
		symbol = (ExtendedSymbol) symbol.getValue();
		
		return symbol.getName();
	}
	    
	/**
	 * Returns true if the symbol <i>symbolName</i> exists and, after following references,
	 * is instance or superinstance of the passed class.
	 * 
	 * @param symbolName Name of the symbol to be checked.
	 * @param clazz Base class that will be validated against the named symbol.  
	 * @return
	 * @throws InterpreterException
	 */
	protected final boolean containsSymbolNameByClass(String symbolName, Class clazz) 
																throws InterpreterException {
		ExtendedSymbol symbol;
		
        if ((symbolName == null) || !checkSymbolName(symbolName)) {
            Object[] msgParms = new Object[2];
            msgParms[0] = "1";
            msgParms[1] = "null";
            
            throw new InterpreterException("INT-001", msgParms);
        }
        
        symbol = (ExtendedSymbol) symbolList.get(symbolName);
		if (symbol == null) {
			return false;
		}
		else {
			// References are followed here, so containsVariable("a") is true when "a" leads to a
			// variable. An absent name gives false instead of INT-104.
			while (symbol.getClass() == Reference.class) {
				symbol = (ExtendedSymbol) symbol.getValue();
			}
			return clazz.isAssignableFrom(symbol.getClass());
		}
	}

	/**
	 * Returns true if the symbol table contains a {@code renvovex.formula.interpreter.Function} with name <i>symbolName</i>.
	 * 
	 * @param symbolName Name of the symbol to be checked.
	 * @return
	 * @throws InterpreterException
	 */
	public final synchronized boolean containsFunction(String symbolName) 
	throws InterpreterException {
        return containsSymbolNameByClass(symbolName, Function.class);
	}
	
	/**
	 * Returns true if the symbol table contains a {@code renvovex.formula.interpreter.Variable} with name <i>symbolName</i>.
	 * 
	 * @param symbolName Name of the symbol to be checked.
	 * @return
	 * @throws InterpreterException
	 */
	public final synchronized boolean containsVariable(String symbolName) throws InterpreterException {
        return containsSymbolNameByClass(symbolName, Variable.class);
	}

	/**
	 * Returns a list of the names of all symbols of class <i>clazz</i> that are referencing symbols.
	 * 
	 * @param clazz Base class that symbols have to have.
	 * @return
	 */
    protected final Collection getReferenceNamesByClass(Class clazz) {
		ExtendedSymbol symbol = null;
		Iterator it;
		String refName = null;
        // A TreeSet returns the names sorted and each only once. The set is newly built, so
        // changing it leaves the table unchanged.
        TreeSet refList = new TreeSet();

        it = symbolList.values().iterator();
        while (it.hasNext()) {
            symbol = (ExtendedSymbol) it.next();
			// A reference is listed by the class of the symbol its chain ends at; a reference to a
			// reference to a function is listed for Function.class.
			if (symbol.getClass() == Reference.class) {
				refName = symbol.getName();
	
				while (symbol.getClass() == Reference.class) {
					symbol = (ExtendedSymbol) symbol.getValue();
				}
				if (clazz.isAssignableFrom(symbol.getClass())) {
                    refList.add(refName);
                }
			}
		}
		
		return refList;
	}
	
	/**
	 * Returns a list of the names of all variables that are referencing symbols.
	 * 
	 * @return
	 */
	public final synchronized Collection getAllVariableReferenceNames() {
		return getReferenceNamesByClass(Variable.class);
	}

	/**
	 * Returns a list of the names of all functions that are referencing symbols.
	 * 
	 * @return
	 */
	public final synchronized Collection getAllFunctionReferenceNames() {
		return getReferenceNamesByClass(Function.class);
	}

	/**
	 * Returns a list of the names of all symbols of class <i>clazz</i>.
	 * 
	 * @param clazz Base class that symbols have to have.
	 * @return
	 */
	protected final Collection getSymbolNamesByClass(Class clazz) {
		ExtendedSymbol symbol = null;
        Iterator it;
        TreeSet symbolNames = new TreeSet();
        
        it = symbolList.values().iterator();
        while (it.hasNext()) {
            symbol = (ExtendedSymbol) it.next();
            // References are not followed here: a reference is listed only under Reference.class,
            // never under its target's class.
            if (clazz.isAssignableFrom(symbol.getClass())) {
                symbolNames.add(symbol.getName());
            }
        }
        
		return symbolNames;
	}
	
	/**
	 * Returns a list as {@code Collection} containing the names of all variables.
	 * 
	 * @return
	 */
	public final synchronized Collection getAllVariableNames() {
        return getSymbolNamesByClass(Variable.class);
	}

	/**
	 * Returns a list as {@code Collection} containing the names of all functions.
	 * 
	 * @return
	 */
	public final synchronized Collection getAllFunctionNames() {
        return getSymbolNamesByClass(Function.class);
	}

	/**
	 * Returns a list as {@code Collection} containing the names of all references.
	 * 
	 * @return
	 */
	public final synchronized Collection getAllReferenceNames() {
        return getSymbolNamesByClass(Reference.class);
	}
}
