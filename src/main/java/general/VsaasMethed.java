/*
 * Application subclass holding shared Login and VS3Method instances; getToken returns the token of
 * the login's current user.
 */
package general;

import android.app.Application;

import com.tutk.vsaas.v3.VS3Method;
import com.tutk.vsaas.v3.login.Login;

public class VsaasMethed extends  Application {
    public Login login =
            new Login();
    public VS3Method vs3Method =
                new VS3Method();

    public String getToken(){
        return login.getUser().Token;
        }


}
