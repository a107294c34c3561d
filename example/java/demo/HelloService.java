package demo;

import com.welrivex.security.core.webservice.WebserviceFaultUtil;
import javax.annotation.Resource;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.ws.WebServiceContext;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

/**
 * The host's web service that the library's SOAP interceptors guard. Published at /ws/HelloService
 * (faults from AuthInterceptor) and /ws/HelloServiceResult (faultMode off: the authentication
 * result is read through WebserviceFaultUtil.getFaultCode). Each answer is kept in the host's
 * shared cache (ecm-ehCache) under the name it greets.
 */
@WebService(serviceName = "HelloService", targetNamespace = "http://demo/")
public class HelloService {
	@Resource
	private WebServiceContext context;

	private Ehcache cache;

	@WebMethod(exclude = true)
	public void setCache(Ehcache cache) {
		this.cache = cache;
	}

	@WebMethod
	public String sayHello(@WebParam(name = "name") String name) {
		String code = WebserviceFaultUtil.getFaultCode(context);
		if (null != code && !"000".equals(code)) {
			return "refused:" + code;
		}
		String answer = "Hello " + name;
		cache.put(new Element(name, answer));
		return answer;
	}
}
