package addition.TUTK;

/**
 * @description: callback for errors
 */
public interface ErrorsCallback
{
	/**
	 * ID used when the caller gives none.
	 */
	public final int DEFAULT_ID = 0;
	
	public void getErrors(int err,int ID);
}
