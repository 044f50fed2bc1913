package ValreTor;

/** A fault reported by, or to be reported as, a SOAP fault of the service. */
public class SoapFaultException extends ChannelException {

	public SoapFaultException(String message) {
		super("soapfault", message);
	}
}
