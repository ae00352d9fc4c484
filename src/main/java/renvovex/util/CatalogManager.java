package renvovex.util;

import com.bea.control.ServiceControl;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import weblogic.jws.control.EJBControl;

public class CatalogManager
{
  private static String CATALOG_PROPERTY = "renvovex.catalog.service";
  private static Properties catalog      = null;
  private static CatalogManager instance = null;

  /**
   * Lazy synchronized singleton; instance is set only after loadCatalog returns, so a failed load
   * leaves it null and the next call tries again, while a successful load is never reread.
   */
  public static synchronized CatalogManager getInstance() throws Exception
  {
    if (instance==null)
    {
      CatalogManager manager = new CatalogManager();
      manager.loadCatalog();
      instance = manager;
    }

    return instance;
  }

  /**
   * Carrega o Catálogo de Serviços de Renvovex através da propriedade do nome do
   * arquivo.
   */
  private void loadCatalog() throws Exception
  {
    // If the system property is unset, catalogFile is null and new File(null) throws
    // NullPointerException, which the catch below reports as a catalog not found.
    String catalogFile = System.getProperty(CATALOG_PROPERTY);

    FileInputStream in = null;
    try
    {
      in = new FileInputStream(new File(catalogFile));
    }
    catch (Exception e)
    {
      throw new Exception("Catálogo de Serviços de Renvovex não encontrado. "+e.getMessage());
    }

    catalog = new Properties();

    try
    {
      catalog.load(in);
    }
    catch (Exception e)
    {
      throw new Exception("Não foi possível carregar o Catálogo de Serviços de Renvovex. "+e.getMessage());
    }
    finally
    {
      try
      {
        in.close();
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * Obtém o Endereço Físico do Cluster associado a uma Aplicação.
   */
  private String getClusterAddressByApp(String applicationName) throws Exception
  {
    if (applicationName==null || applicationName.trim().length()<=0)
    {
      throw new Exception("Nome da aplicação deve ser informado.");
    }

    // A missing or empty entry falls back to the DEFAULT key, and the lookup fails only when both
    // are empty; with only DEFAULT=hostA:7001 in the file, every application name resolves to
    // hostA:7001.
    String address = catalog.getProperty(applicationName);
    if (address==null || address.equals(""))
    {
      address = catalog.getProperty("DEFAULT");
      if (address==null || address.equals(""))
      {
        throw new Exception("Endereço da aplicação "+applicationName+" não encontrado no Catálogo de Serviços de Renvovex");
      }
    }

    return address;
  }


  /**
   * Obtém o PROVIDER_URL do Cluster associado a uma aplicação.
   */
  private String getT3ProviderURL(String applicationName) throws Exception
  {
    return "http://" + getClusterAddressByApp(applicationName);
  }

  /**
   * Obtém a URL JNDI do serviço associado a uma aplicação.
   */
  private String getJNDIURL(String applicationName, String jndiHomeName) throws Exception
  {
    return "jndi://" + getClusterAddressByApp(applicationName)+"/"+jndiHomeName;
  }


  /**
   * Obtém a EJBHome do serviço associado a uma aplicação através do nome JNDI informado.
   */
  public EJBHome getRemoteHome(String applicationName, String jndiHomeName, Class className) throws Exception
  {
    // Obtém o provider URL
    String t3Provider = getT3ProviderURL(applicationName);

    // Gera o contexto para geração da Home
    Hashtable props = new Hashtable();

    props.put(Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory");
    props.put(Context.PROVIDER_URL, t3Provider);
    InitialContext ctx = new InitialContext(props);

    try
    {
      // Encontra a EJBHome
      Object objref = ctx.lookup(jndiHomeName);
      // narrow casts the looked-up stub to className; the finally block closes the context whether
      // the lookup succeeds or throws.
      return (EJBHome) PortableRemoteObject.narrow(objref, className);
    }
    finally
    {
      ctx.close();
    }
  }


  public void setJNDIName(String applicationName, EJBControl ejbControl, String jndiHomeName) throws Exception
  {
    ejbControl.setJNDIName(getJNDIURL(applicationName, jndiHomeName));
  }


  public void setServerName(String applicationName, ServiceControl serviceControl) throws Exception
  {
    if (serviceControl==null)
    {
      throw new Exception("Service Control deve ser informado.");
    }
    
    // Without a colon, address[1] throws ArrayIndexOutOfBoundsException, and a non-numeric port
    // throws NumberFormatException; only host and port change, while the endpoint's protocol and
    // file path are kept.
    String [] address = getClusterAddressByApp(applicationName).split(":");

    URL endPoint = new URL(serviceControl.getEndPoint().getProtocol(),
                           address[0],
                           Integer.parseInt(address[1]),
                           serviceControl.getEndPoint().getFile());
    
    serviceControl.setEndPoint(endPoint);
  }
}
