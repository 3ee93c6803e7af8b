package com.albetia.wineeasy.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.wineeasy.TestSupport;
import com.albetia.wineeasy.model.GoodDetailModel;
import com.albetia.wineeasy.model.GoodsCategoryModel;
import com.albetia.wineeasy.model.GoodsModel;
import com.albetia.wineeasy.model.RegisterModel;
import com.albetia.wineeasy.model.StoreModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/** The server's rules that no screen test reaches, through the app's own UserDataManager calls. */
@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    private static int code(String json) {
        return JsonParse.getResponceCode(json);
    }

    private String register(String phone) {
        UserDataManager.getVerifyCode(phone);
        String json = UserDataManager.register("0", "0", "token", server.lastVerifyCode(phone), "secret", phone);
        return ModelUtils.getModel("code", "result", RegisterModel.class, json, true).getUser_id();
    }

    private static List<GoodsModel> goods(String page, String classId, String keyId, String orderType, String keyWord,
            String min, String max) {
        String json = UserDataManager.getGoodCategory("1", page, classId, keyId, orderType, keyWord, min, max);
        GoodsCategoryModel model = ModelUtils.getModel("code", "result", GoodsCategoryModel.class, json, true);
        return model == null ? new ArrayList<GoodsModel>() : model.getGoodslist();
    }

    private static GoodDetailModel detail(GoodsModel goods) {
        return ModelUtils.getModel("code", "result", GoodDetailModel.class, UserDataManager.getGoodDetail(goods.getGoods_id(), ""), true);
    }

    @Test
    public void registerAndLoginRefuseWrongCodeTakenPhoneAndWrongPassword() {
        UserDataManager.getVerifyCode("13800000001");
        String verify = server.lastVerifyCode("13800000001");
        String wrong = verify.equals("000000") ? "111111" : "000000";
        assertEquals(104, code(UserDataManager.register("0", "0", "t", wrong, "secret", "13800000001")));
        assertEquals(100, code(UserDataManager.register("0", "0", "t", verify, "secret", "13800000001")));
        assertEquals(103, code(UserDataManager.register("0", "0", "t", verify, "other", "13800000001")));
        assertEquals(103, code(UserDataManager.login("0", "0", "t", "wrong", "13800000001")));
        assertEquals(103, code(UserDataManager.login("0", "0", "t", "secret", "13800000009")));
        assertEquals(100, code(UserDataManager.login("0", "0", "t", "secret", "13800000001")));
    }

    @Test
    public void cartRefusesGoodsOutOfStockAndAddressesStopAtTheLimit() {
        String uid = register("13800000002");
        assertEquals(103, code(UserDataManager.addShopCar(uid, "1005")));
        assertEquals(100, code(UserDataManager.addShopCar(uid, "1001")));
        assertEquals(103, code(UserDataManager.addDeliveryAddress("0", "1", "116.4", "39.9", "Road", "12345", "Li", uid)));
        for (int i = 0; i < 10; i++) {
            assertEquals(100, code(UserDataManager.addDeliveryAddress("0", "" + i, "116.4", "39.9", "Road", "13900000000", "Li", uid)));
        }
        assertEquals(104, code(UserDataManager.addDeliveryAddress("0", "11", "116.4", "39.9", "Road", "13900000000", "Li", uid)));
    }

    @Test
    public void goodsPageByTenAndFilterByEachPick() {
        assertEquals(10, goods("1", "1", "0", "0", "", "0", "0").size());
        assertEquals(10, goods("2", "1", "0", "0", "", "0", "0").size());
        assertEquals(5, goods("3", "1", "0", "0", "", "0", "0").size());
        assertEquals(101, code(UserDataManager.getGoodCategory("1", "4", "1", "0", "0", "", "0", "0")));

        List<GoodsModel> flavour = goods("1", "1", "11", "1", "", "0", "0");
        assertTrue(flavour.size() > 1);
        for (GoodsModel g : flavour) {
            assertEquals("酱香", detail(g).getFlavor_name());
        }
        for (GoodsModel g : goods("1", "1", "103", "3", "", "0", "0")) {
            assertEquals("汾河源", detail(g).getBrand_name());
        }
        // A price band: order_type "5" from the goods list, "0" from the brand screen.
        List<GoodsModel> band = goods("1", "1", "0", "5", "", "100", "300");
        assertTrue(band.size() > 1);
        for (GoodsModel g : band) {
            float price = Float.parseFloat(g.getMember_price());
            assertTrue(price >= 100 && price <= 300);
        }
        assertEquals(band.size(), goods("1", "1", "0", "0", "", "100", "300").size());
        // The brand screen keeps a picked band with a later pick of another kind: that pick alone filters.
        assertEquals(flavour.size(), goods("1", "1", "11", "1", "", "100", "300").size());
        List<GoodsModel> found = goods("1", "0", "0", "0", "窖藏", "0", "0");
        assertEquals(5, found.size());
        for (GoodsModel g : found) {
            assertTrue(g.getGoods_name().contains("窖藏"));
        }
    }

    @Test
    public void storesComeNearestFirst() {
        List<StoreModel> stores = ModelUtils.getModelList("code", "result", StoreModel.class,
                UserDataManager.getStore("1", "", "39.99", "116.47"), true);
        assertEquals(4, stores.size());
        assertEquals("望京店", stores.get(0).getStore_name());
        for (int i = 1; i < stores.size(); i++) {
            assertTrue(Double.parseDouble(stores.get(i - 1).getDistance()) <= Double.parseDouble(stores.get(i).getDistance()));
        }
    }
}
