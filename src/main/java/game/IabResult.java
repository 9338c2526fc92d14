package game;

/**
 * Outcome of a billing operation: the service's response code and a message. Code 0 is success.
 */
public class IabResult {

	int response;
	
	String message;
	
	public IabResult(int response, String message)
	{
		this.response = response;
		// The code is appended to the message, e.g. "Setup successful. (response: 0)". toString
		// adds the IabResult prefix.
		this.message = message + " (response: " + response + ")";
	}
	
	public boolean isSuccess()
	{
		return response == BillingHelper.BILLING_RESPONSE_RESULT_OK;
	}
	
	public boolean isFailure()
	{
		return !isSuccess();
	}
	
	@Override
	public String toString()
	{
		return "IabResult: " + message;
	}
}
