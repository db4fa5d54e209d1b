package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.garranex.manis.mobile.payment.bro.R;

import org.junit.Test;

public class HomeTest extends ScreenTestBase {

    @Test
    public void aMemberLogsInAndSeesHomeWithTheServersBalance() {
        Activity home = logIn();
        assertEquals("Rp. " + java.text.NumberFormat.getNumberInstance().format(server.balance(standin.StandInServer.MEMBER_PHONE)), text(home, R.id.tvBalance));
    }
}
