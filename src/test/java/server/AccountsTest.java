package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.api.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Test
    public void registerThenLogInThenCheckAuthThenLogOut() throws Exception {
        Client c = Client.user();
        assertTrue(AppConfig.passwordLoginPath, AppConfig.passwordLoginPath.startsWith("http://127.0.0.1:"));
        assertTrue(!c.csrf.isEmpty() && !c.session.isEmpty()); // both cookies, each with an attribute after its value
        assertEquals(c.uid, c.get(AppConfig.checkAuthPath).getAsJsonObject("data").get("uid").getAsString());
        assertEquals("OK", Client.code(c.get(AppConfig.logoutPath)));
        assertEquals("NOT_LOGIN", Client.code(c.get(AppConfig.checkAuthPath)));
    }

    @Test
    public void wrongPasswordAndUsedCodeAreRefused() throws Exception {
        Client c = Client.user();
        assertEquals("LOGIN_FAILED", Client.code(c.post(AppConfig.passwordLoginPath, "number", c.phone, "password", "Abc1234")));
        c.get(AppConfig.sendCodePath + "?phone_number=" + c.phone);
        String code = c.server.accounts.codeFor(c.phone);
        assertEquals("CODE_TOO_FREQUENT", Client.code(c.get(AppConfig.sendCodePath + "?phone_number=" + c.phone)));
        assertEquals("OK", Client.code(c.post(AppConfig.verifyCodeLoginPath, "phone_number", c.phone, "verify_code", code)));
        assertEquals("VERIFY_CODE_INVALID", Client.code(c.post(AppConfig.verifyCodeLoginPath, "phone_number", c.phone, "verify_code", code)));
    }
}
