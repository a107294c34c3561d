package demo;

import com.welrivex.security.core.webservice.WebserviceFaultUtil;
import javax.annotation.Resource;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.ws.WebServiceContext;

/**
 * The host's web service that the library's SOAP interceptors guard. Published at /ws/HelloService
 * (faults from AuthInterceptor) and /ws/HelloServiceResult (faultMode off: the authentication
 * result is read through WebserviceFaultUtil.getFaultCode).
 */
@WebService(serviceName = "HelloService", targetNamespace = "http://demo/")
public class HelloService {
	@Resource
	private WebServiceContext context;

	@WebMethod
	public String sayHello(@WebParam(name = "name") String name) {
		String code = WebserviceFaultUtil.getFaultCode(context);
		if (null != code && !"000".equals(code)) {
			return "refused:" + code;
		}
		return "Hello " + name;
	}
}
