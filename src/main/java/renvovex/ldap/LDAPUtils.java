/*
 * Runs read-only LDAP lookups through JNDI and returns every value of one attribute as a String
 * array. Both obtemParametroSimples overloads first open a fresh DirContext with obtemContext,
 * then check their arguments, build the search base from the node name and
 * DOMAIN_CONTROLLER_RENVOVEX, search, and collect the values. The Map overload matches exact
 * attribute values in the entries directly under the base, while the String overload takes an LDAP
 * filter and searches the whole subtree. Each call opens and closes its own connection, so the
 * public static fields are the only state shared between calls.
 */
package renvovex.ldap;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class LDAPUtils
{
  /**
   * These fields are public and not final; DOMAIN_CONTROLLER_RENVOVEX is read on every search, so
   * assigning it changes the base of all later searches.
   */
  public static String NODE_NAME_USERS = "Users";
  public static String NODE_NAME_GROUPS = "Groups";
  public static String DOMAIN_CONTROLLER_RENVOVEX = "renvovex";


   public static DirContext obtemContext(String servidorLDAP) throws Exception {
        // Verifica se o nome do serviço LDAP foi informado.
        if (servidorLDAP==null || servidorLDAP.trim().length()<=0) {
            throw new Exception("Nome do servidor deve ser informado // Nombre del servidor debe ser informado");
        }

        // Propriedades de Conexão.
        Map env = new Hashtable(2);
        // Uses the LDAP provider that ships with the JDK; no principal or credentials are set, so
        // the connection binds anonymously.
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, servidorLDAP);

        // Tenta criar o Contexto
        DirContext ctx=null;
        try {
            ctx = new InitialDirContext((Hashtable)env);
        } catch(NamingException e) {
            // The NamingException is replaced by a plain Exception with a fixed bilingual message,
            // so the server's reason does not reach the caller.
            throw new Exception("Não foi possível criar um contexto LDAP // No es posible crear un contexto LDAP");
        }

        // Retorna o Contexto.
        return ctx;
    }

    /**
     * The context is opened before the arguments are checked, so a validation failure still passes
     * through the finally block that closes it. The result is an empty array, not null, when
     * nothing matches or no entry carries the attribute.
     */
    public static String [] obtemParametroSimples(String servidorLDAP, String nome_no, Map parametrosBusca, String parametroRetorno) throws Exception {
        // Tenta criar o Contexto LDAP ou lança uma exceção em caso de falha.
        DirContext ctx = obtemContext(servidorLDAP);
        NamingEnumeration resultado = null;
        try {

            // Verifica se o nome do nó foi informado.
            if (nome_no==null || nome_no.trim().length()<=0) {
                throw new Exception("Nome do nó deve ser informado // Nombre nodo debe ser informado");
            }

            // Verifica se os parâmetros de busca foram informados.
            if (parametrosBusca==null || parametrosBusca.size()<=0) {
                throw new Exception("Parêmetros da busca devem ser informados // Parámetros de busquéda deben ser informado");
            }

            // Verifica se o parâmetro de retorno foi informado.
            if (parametroRetorno==null || parametroRetorno.trim().length()<=0) {
                throw new Exception("Parêmetro de retorno deve ser informado // Parámetro de retorno debe ser informado");
            }

            // Atributos de Retorno
            String[] attrRetorno = {parametroRetorno};

            // Normaliza o nome do nó.
            StringBuffer sb = new StringBuffer();
            // For nome_no "Users" the base becomes "ou=Users, dc=renvovex"; nome_no is appended as
            // given, without escaping.
            sb.append("ou=").append(nome_no).append(", dc=").append(DOMAIN_CONTROLLER_RENVOVEX);

            // Gera os atributos de pesquisa com base no Map passado no parâmetro.
            BasicAttributes attrBusca = new BasicAttributes(false);
            Iterator iEntry = parametrosBusca.entrySet().iterator();
            while (iEntry.hasNext()) {
                Map.Entry entry = (Map.Entry) iEntry.next();
                attrBusca.put(new BasicAttribute((String)entry.getKey(), (String)entry.getValue()));
            }

            // Tenta efetuar a pesquisa.
            resultado = ctx.search(sb.toString(), attrBusca, attrRetorno);

            // Trata o resultado da pesquisa para gerar uma matriz de resultado.
            List aux = new ArrayList();
            if (resultado!=null) {
                while (resultado.hasMore()) {
                     SearchResult sr=(SearchResult)resultado.next();
                     if (sr.getAttributes().size()>0) {
                         // Only one attribute was requested, so the first one of the entry is
                         // taken; a multi-valued attribute adds every value, so an entry with
                         // three values adds three strings, and each value must be a String for
                         // the cast to hold.
                         Attribute attr = (Attribute) sr.getAttributes().getAll().next();
                         NamingEnumeration subresultados = attr.getAll();
                         while (subresultados.hasMore()) {
                             aux.add((String)subresultados.next());
                         }
                     }
                }
            }

            // Retorna o resultado da pesquisa.
            return (String[]) aux.toArray(new String[aux.size()]);
        } finally {
            // Fecha o resultado e o contexto, liberando a conexão com o servidor.
            if (resultado!=null) {
                resultado.close();
            }
            // Reached on success and on failure alike, including the argument checks above, so
            // each call releases the connection it opened.
            ctx.close();
        }
    }

    /**
     * Same flow as the Map overload, but parametrosBusca is an LDAP filter string such as
     * "(cn=admins)", and the search covers the base and everything below it.
     */
    public static String [] obtemParametroSimples(String servidorLDAP, String nome_no, String parametrosBusca, String parametroRetorno) throws Exception {
        // Tenta criar o Contexto LDAP ou lança uma exceção em caso de falha.
        DirContext ctx = obtemContext(servidorLDAP);
        NamingEnumeration resultado = null;
        try {

            // Verifica se o nome do nó foi informado.
            if (nome_no==null || nome_no.trim().length()<=0) {
                throw new Exception("Nome do nó deve ser informado // Nombre nodo debe ser informado");
            }

            // Verifica se os parâmetros de busca foram informados.
            if (parametrosBusca==null || parametrosBusca.trim().length()<=0) {
                throw new Exception("Parêmetros da busca devem ser informados // Parámetros de busquéda deben ser informado");
            }

            // Verifica se o parâmetro de retorno foi informado.
            if (parametroRetorno==null || parametroRetorno.trim().length()<=0) {
                throw new Exception("Parêmetro de retorno deve ser informado // Parámetro de retorno debe ser informado");
            }

            // Normaliza o nome do nó.
            StringBuffer sb = new StringBuffer();
            sb.append("ou=").append(nome_no).append(", dc=").append(DOMAIN_CONTROLLER_RENVOVEX);

            // Tipo de Retorno: Recursivo.
            SearchControls searchCtls = new SearchControls();
            searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // Atributos de Retorno: uma entrada sem o atributo volta sem atributos.
            searchCtls.setReturningAttributes(new String[] {parametroRetorno});

            // Tenta efetuar a pesquisa.
            resultado = ctx.search(sb.toString(), parametrosBusca, searchCtls);

            // Trata o resultado da pesquisa para gerar uma matriz de resultado.
            List aux = new ArrayList();
            if (resultado!=null) {
                while (resultado.hasMore()) {
                     SearchResult sr=(SearchResult)resultado.next();
                     if (sr.getAttributes().size()>0) {
                         // Looked up by name; the size check above skips entries that came back
                         // with no attributes, which is how an entry lacking parametroRetorno is
                         // passed over.
                         Attribute attr = sr.getAttributes().get(parametroRetorno);
                         NamingEnumeration subresultados = attr.getAll();
                         while (subresultados.hasMore()) {
                             aux.add((String)subresultados.next());
                         }
                     }
                }
            }

            // Retorna o resultado da pesquisa.
            return (String[]) aux.toArray(new String[aux.size()]);
        } finally {
            // Fecha o resultado e o contexto, liberando a conexão com o servidor.
            if (resultado!=null) {
                resultado.close();
            }
            ctx.close();
        }
    }

}
