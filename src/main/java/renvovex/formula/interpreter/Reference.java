package renvovex.formula.interpreter;

import java.io.Serializable;

/**
 * Class that implements a symbol reference.
 */
final class Reference extends ExtendedSymbol implements Serializable {
    
    /**
     * Creates a instance of Reference.
     *
     * @param name The symbol name.
     * @param value The symbol value.
     */
    protected Reference(final String name, 
                        final ExtendedSymbol value) {
        super(name, value);

        // Each Reference adds one to its target's reference count when created.
        value.incRefCount();
    }

}
