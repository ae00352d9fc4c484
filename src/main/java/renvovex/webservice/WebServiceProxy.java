/*
 * Calls operations of a WebLogic web service described by a WSDL address. init lazily builds the
 * service object after a plain socket probe of the host and caches it. Every executar overload
 * funnels into the array version, which calls init, finds the operation by name and invokes it. A
 * byte[] result is deserialized through a class allow-list. Any failure along this path gives
 * null, or the raw bytes when deserialization fails.
 */
package renvovex.webservice;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.soap.SOAPException;

import weblogic.webservice.Operation;
import weblogic.webservice.Port;
import weblogic.webservice.TargetInvocationException;
import weblogic.webservice.WebService;
import weblogic.webservice.WebServiceFactory;

/**
 * Renvovex.WebService.WebServiceProxy
 * Classe responsável por encapsular as requisições em web services.
 *
 * 
 */
public class WebServiceProxy {

    /**
     * Classes aceitas na desserialização do retorno de uma operação: as do Java
     * (java.lang, java.util, java.math, java.time) e as de renvovex.
     */
    private static final ObjectInputFilter CLASSES_ACEITAS = ObjectInputFilter.Config.createFilter(
            "java.lang.*;java.util.*;java.math.*;java.time.*;renvovex.**;!*");

    /**
     * Used both for the connectivity probe and for loading the WSDL.
     */
    private String wsdlUrl;
    /**
     * Null until an init succeeds, and reused by every later call.
     */
    private WebService ws;

    /**
     *
     * Construtor da classe
     *
     * 
     * @param p_wsdlUrl Caminho para o arquivo WSDL.
     **/
    public WebServiceProxy(String p_wsdlUrl)
    {
        this.wsdlUrl = p_wsdlUrl;
    }

    /**
     *
     * Método responsável por inicializar a execução do WebService
     * 
     * @return Retorna false se houver falha ao realizar uma conexão socket.
     *         Se não houver problemas, retorna true.
     *
     **/
    public boolean init()
    {
        try
        {
            // Only the first successful call does the work; later calls return true at once.
            if (ws == null)
            {
                URL wsdlUrl = new URL(this.wsdlUrl);
                // When the URL omits a port, the scheme's default is used, e.g. 80 for http.
                int porta = wsdlUrl.getPort() != -1 ? wsdlUrl.getPort() : wsdlUrl.getDefaultPort();
                // testa a conexão com o servidor antes de carregar o WSDL
                new Socket(wsdlUrl.getHost(), porta).close();

                WebServiceFactory wsFactory = WebServiceFactory.newInstance();
                ws = wsFactory.createFromWSDL(this.wsdlUrl);
            }
            return true;
        }
        catch (Exception e)
        {
            // A malformed URL, refused connection or WSDL load error all leave ws null, so the
            // next call tries again.
            return false;
        }
    }

    /**
     *
     * Obtém uma lista informando as operações do web service.
     * 
     * @return Retorna uma lista com os nomes de todas operações
     *         existente em um web service.
     *
     **/
    public List obterListaOperacoes()
    {
        ArrayList listaOperacoes = new ArrayList();

        // Before a successful init the list is simply empty.
        if (ws != null)
        {
            Operation operacao;
            Port porta;
            Iterator it = ws.getPorts();

            while (it.hasNext())
            {
                porta = (Port) it.next();
                // Names are gathered port by port, so an operation offered on several ports
                // appears more than once.
                for (Iterator itOperacoes = porta.getOperations(); itOperacoes.hasNext();)
                {
                    operacao = (Operation) itOperacoes.next();
                    listaOperacoes.add(operacao.getName());
                }
            }
            return listaOperacoes;
        }
        else
        {
            return listaOperacoes;
        }
    }

    /**
     *
     * Método responsável por fazer a execução de uma operação no webservice.
     * Veja: executar(p_nomeOperacao, p_parametros) .
     * 
     * @param p_nomeOperacao - Nome da operação no webservice.
     * @return Retorna o resultado.
     **/
    public Object executar(String p_nomeOperacao)
    {
        // A null array means the operation is invoked with no arguments.
        return executar(p_nomeOperacao, (Object[]) null);
    }

    /**
     *
     * Método responsável por fazer a execução de uma operação no webservice.
     * Veja: executar(p_nomeOperacao, p_parametros) .
     * 
     * @param p_nomeOperacao - Nome da operação no webservice.
     * @param p_parametro - Parâmetro para a operação.
     * @return Retorna o resultado da operação.
     **/
    public Object executar(String p_nomeOperacao, Object p_parametro)
    {
        // A null parameter becomes a one-element array holding null, not the null array of the
        // overload above.
        return executar(p_nomeOperacao, new Object[]
        {
            p_parametro
        });
    }

    /**
     *
     * Método responsável por fazer a execução de uma operação no webservice.
     * 
     * @param p_nomeOperacao - Nome da operação no webservice.
     * @param p_parametros - Array de parâmetros para a operação.
     * @return Retorna o resultado da operação.
     **/
    public Object executar(String p_nomeOperacao, Object[] p_parametros)
    {
        // Calling init every time is cheap once ws is cached, and it retries the connection after
        // an earlier failure.
        if (init())
        {
            try
            {
                Operation wsOperacao = ws.findOperation(p_nomeOperacao);
                Object objRetorno = wsOperacao.invoke(p_parametros);
                // Only byte[] results are deserialized; every other type is returned unchanged.
                if (objRetorno instanceof byte[])
                {
                    objRetorno = deserializar((byte[]) objRetorno);
                }
                return objRetorno;
            }
            catch (TargetInvocationException e)
            {
                // Remote faults, SOAP and I/O errors all return null, the same as a failed init,
                // so callers cannot tell these from a genuine null result.
                return null;
            }
            catch (SOAPException | IOException e)
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     *
     * Método que desserializa um objeto byte[].
     *
     * 
     * @param serialObj - Array de Bytes
     * @return Retorna o resultado da deserialização. Se
     *         falhar, ou se o objeto tiver uma classe fora das
     *         aceitas, o retorno é o próprio byte array.
     **/
    private Object deserializar(byte[] serialObj)
    {
        ByteArrayInputStream byteArrayInput = null;
        ObjectInputStream objectInput = null;
        Object retorno = null;

        try
        {
            // A null array gives a null result.
            if (serialObj != null)
            {
                byteArrayInput = new ByteArrayInputStream(serialObj);
                objectInput = new ObjectInputStream(byteArrayInput);
                // The filter must be set before readObject; a class outside the list makes
                // readObject throw, and the handler below catches it.
                objectInput.setObjectInputFilter(CLASSES_ACEITAS);
                retorno = objectInput.readObject();
                objectInput.close();
            }
            return retorno;
        }
        catch (Exception e)
        {
            // On any failure the caller gets back the original bytes rather than null.
            return serialObj;
        }
    }
}
