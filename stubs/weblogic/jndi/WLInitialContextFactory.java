// Stand-in for WebLogic's naming service client, which can't be had here. It hands on to the JDK's
// RMI registry naming provider: the provider URL's scheme (http:// or t3://) becomes rmi://, and
// the registry on that host and port plays the server. The registry's names are flat, so a name
// such as ejb/ContaHome or jdbc/renvovex is passed whole, as one name, to lookup and bind.
package weblogic.jndi;

import java.util.Hashtable;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class WLInitialContextFactory implements InitialContextFactory {

    public Context getInitialContext(Hashtable environment) throws NamingException {
        Hashtable registryEnvironment = new Hashtable(environment);
        registryEnvironment.put(Context.INITIAL_CONTEXT_FACTORY,
                "com.sun.jndi.rmi.registry.RegistryContextFactory");
        String url = (String) environment.get(Context.PROVIDER_URL);
        if (url != null) {
            registryEnvironment.put(Context.PROVIDER_URL, "rmi://" + url.substring(url.indexOf("://") + 3));
        }
        return new InitialContext(registryEnvironment) {
            public Object lookup(String name) throws NamingException {
                return super.lookup(new CompositeName().add(name));
            }

            public void bind(String name, Object obj) throws NamingException {
                super.bind(new CompositeName().add(name), obj);
            }
        };
    }
}
