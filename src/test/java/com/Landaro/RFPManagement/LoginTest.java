package com.Landaro.RFPManagement;

import static org.junit.Assert.*;

import com.Landaro.RFPManagement.Activities.POListActivity;
import com.Landaro.RFPManagement.Data.SingleTon;

import org.junit.Test;

public class LoginTest extends AppTestBase {
    @Test
    public void vendorSignsInAndSeesPOList() {
        POListActivity list = vendorPOList();
        assertEquals("Vendor", SingleTon.getInstance().getModuleTag());
        assertFalse(SingleTon.getInstance().getPOItems().isEmpty());
    }

    @Test
    public void superSignsInAndSeesPOList() {
        POListActivity list = superPOList("Jordan Sample", "super-pass1");
        assertEquals("Super", SingleTon.getInstance().getModuleTag());
        assertFalse(SingleTon.getInstance().getPOItems().isEmpty());
    }
}
