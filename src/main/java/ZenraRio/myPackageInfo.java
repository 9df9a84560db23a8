/*
 * Holds package-name constants and reports whether a given name appears in a fixed list of
 * accepted names.
 */
package ZenraRio;

public class myPackageInfo {
	
	public static final String KALAY_CAR = "com.tutk.Kalay.Car";
	public static final String KALAY_CAM = "com.tutk.P2PCamLive.Kalay";
	public static final String CWD_PIQ = "com.tutk.Kalay.CWD.PIQ";
	public static final String SECURITY_ONE = "com.tutk.Kalay.SecurityOne";
	public static final String AMPED = "com.tutk.Kalay.Amped";
	public static final String NVT_CAR = "com.tutk.Kalay.Novatek";
	public static final String KALAY_DOORPHONE = "com.tutk.kalay.doorphone";
	public static final String KALAY_VSAAS = "com.tutk.kalay.doorphone";
	public static final String KALAY_DOORPHONE_DB = "com.elvolin.znmy";
	
    /**
     * KALAY_CAR, KALAY_CAM and NVT_CAR are not listed, and KALAY_VSAAS holds the same value as
     * KALAY_DOORPHONE, so five distinct names match.
     */
    private static final String[] PACKAGE_NAMES = 
    	{
    		KALAY_DOORPHONE,
    		CWD_PIQ,
    		SECURITY_ONE,
    		AMPED,
    		KALAY_VSAAS,
    		KALAY_DOORPHONE_DB
    	};
    		
	/**
	 * Matching is exact and case-sensitive; a null argument throws NullPointerException because
	 * equals is called on it.
	 */
	public static boolean checkPackageName(String PackageName) {
		
		boolean bResult = false;
		
		for (String strPackageName : PACKAGE_NAMES) {
			if (PackageName.equals(strPackageName)) {
				bResult = true;
				// Stops at the first match, since repeated entries cannot change the result.
				break;
			}
		}
		
		return bResult;
	}
}
