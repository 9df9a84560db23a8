package addition.TUTK;

import java.util.ArrayList;

/**
 * @description: callback of DevInfoManager
 */
public interface DevInfoManagerCallback
{
	/**
	 * err is an error code; the codes are listed in Errors.
	 */
	public void getDevList(int err, ArrayList<DevInfo> list);
}
