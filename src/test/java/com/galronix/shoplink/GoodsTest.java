/*
 * Robolectric tests that drive the app's goods and stock-in screens against a stub backend, which
 * is started before each test and stopped after it. Static helpers build server-side state through
 * the app's own ServiceManager calls. keeper puts a profile into the UserInfoData singleton and
 * creates a brand whose id goes into the static field brand, and product reads that field, so
 * keeper must run before product. Each test then launches the app through AppHost and taps its way
 * through the screens. It checks both the rendered screen text and the server's own listing, read
 * back through goods.
 */
package com.galronix.shoplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galronix.baidutool.FileUtil;
import com.galronix.data.PreinstallData;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer;

/** Goods and inventory: the product list and its shop picker, stock-in with variants, barcodes, templates. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class GoodsTest {
    @Before
    public void server() throws Exception {
        // Each test gets a fresh backend, and the PreinstallData field singleton is emptied so
        // nothing one test left in it carries into the next.
        AppHost.startServer();
        PreinstallData.getFieldInstance().clear();
    }

    @After
    public void stop() {
        BackendServer.stop();
    }

    /**
     * Brand id written by keeper and read by product; brandChosenInFilterDrawerNarrowsList
     * overwrites it so later products fall under a second brand.
     */
    static String brand;

    /** A keeper with one shop and its brand 优衣库 (the profile is held as the app holds it); returns the shop's id. */
    static String keeper(String mobile, String shop) {
        // Only the data part of the parsed account reply is copied into the singleton, so its
        // other state stays as it was.
        UserInfoData.getInstance().data = new Gson().fromJson(AppHost.account(mobile, shop), UserInfoData.class).data;
        // The first shop of a freshly made account is the one named in the call.
        String id = UserInfoData.getInstance().data.shops.get(0).id;
        // The user id is turned into a string by concatenation; await yields the reply passed to
        // the callback.
        String reply = AppHost.await(cb -> ServiceManager.AddBrands("优衣库", "", "" + UserInfoData.getInstance().data.id, id, cb));
        // The reply must have the shape {"data":{"id":…}}; if data is missing, getAsJsonObject
        // returns null and the chained call throws.
        brand = new Gson().fromJson(reply, JsonObject.class).getAsJsonObject("data").get("id").getAsString();
        return id;
    }

    /** Opens another shop for the keeper; returns its id. */
    static String openShop(String title) {
        final String shop = "{\"title\":\"" + title + "\",\"address\":\"科苑路2号\",\"location\":\"113.9,22.5\",\"status\":\"1\"}";
        AppHost.await(cb -> ServiceManager.OpenShop(shop, cb));
        // The profile is fetched again because the singleton's shop list only gains the new shop
        // from the server. The last entry is then taken as the new shop, which relies on new shops
        // being appended.
        keeperProfile();
        return UserInfoData.getInstance().data.shops.get(UserInfoData.getInstance().data.shops.size() - 1).id;
    }

    static void keeperProfile() {
        // Uses the token held by the singleton, so keeper must already have filled it.
        String profile = AppHost.await(cb -> ServiceManager.GetUserInfo(UserInfoData.getInstance().getToken(), cb));
        UserInfoData.getInstance().data = new Gson().fromJson(profile, UserInfoData.class).data;
    }

    /** Stocks a product in with one variant "红色 L" through the app's own Inbound call. */
    static void product(String shopId, String title, String sn, String price, int stock) {
        // The product number is the barcode with a K prefix, while main_sn is the bare barcode: sn
        // 6901234567890 gives K6901234567890, the text the list row shows. With sn "" the number
        // becomes just K and main_sn is empty, which unboundGoodsGetTheirBarcode relies on. The
        // field ids are the names' String.hashCode masked to the low 16 bits, so each falls in
        // 0..65535 and is the same on every run.
        String json = "{\"shop_id\":\"" + shopId + "\",\"baseinfo\":{\"brand_id\":\"" + brand + "\",\"title\":\"" + title + "\",\"sn\":\"K" + sn + "\"},"
                + "\"group\":{\"title\":\"红色 L\",\"main_sn\":\"" + sn + "\",\"fields\":[{\"id\":" + ("color".hashCode() & 0xffff)
                + ",\"name\":\"color\",\"title\":\"颜色\",\"value\":\"红色\"},{\"id\":" + ("size".hashCode() & 0xffff)
                + ",\"name\":\"size\",\"title\":\"尺码\",\"value\":\"L\"}],\"shop\":{\"sale_price\":\"" + price + "\",\"base_price\":\"1\",\"stock\":\"" + stock + "\"}}}";
        AppHost.await(cb -> ServiceManager.Inbound(json, cb));
    }

    /** What the server now lists for the shop. */
    static String goods(String shop) {
        // Only the first page of ten is fetched, which is enough for the few products a test
        // creates.
        return AppHost.await(cb -> ServiceManager.GetCommoditys("/api/v1/projects?shop_id=" + shop + "&per_page=10&page=1", cb));
    }

    /** In the field-value picker that label opens, adds value (which selects it) and closes the picker. */
    static void preset(AppHost host, String label, String value) {
        host.tapRow(label, true, false).run(100);
        // The picker is taken as the latest dialog shown, and its first edit box receives the
        // value.
        Dialog d = ShadowDialog.getLatestDialog();
        AppHost.views(d.getWindow().getDecorView(), EditText.class).get(0).setText(value);
        host.click("添加").run(300);
        // The picker stays open after adding, so it is dismissed here before the next row can be
        // tapped.
        d.dismiss();
    }

    /** The hints of the top screen's edit boxes: the values the old stock-in form shows. */
    static List<String> hints(AppHost host) {
        List<String> out = new ArrayList<>();
        // String.valueOf turns a missing hint into the text "null" instead of throwing.
        for (EditText e : AppHost.views(host.top().findViewById(R.id.CommodityInfo_List), EditText.class)) out.add(String.valueOf(e.getHint()));
        return out;
    }

    /** Taps the view under root that shows text (the drawer slides in only when drawn, so it is not yet shown). */
    static void tapIn(View root, String text) {
        // The first view whose whole text equals the label is clicked; a partial match does not
        // count.
        for (TextView t : AppHost.views(root, TextView.class)) if (t.getText().toString().equals(text)) { t.performClick(); return; }
        throw new AssertionError("no " + text);
    }

    /** A template as the group editor saves it under SharedPreferences "CommoditySP": brand, title, one variant. */
    static String template(String brand, String title) {
        // The brand is nested as an object holding only a title, with no id, and the variant
        // carries only a sale price.
        return "{\"baseinfo\":{\"title\":\"" + title + "\",\"brand\":{\"title\":\"" + brand + "\"}},\"groups\":[{\"title\":\"黑色 42\","
                + "\"fields\":[{\"name\":\"color\",\"title\":\"颜色\",\"value\":\"黑色\"},{\"name\":\"size\",\"title\":\"尺码\",\"value\":\"42\"}],"
                + "\"shop\":{\"sale_price\":\"199\"}}]}";
    }

    /**
     * Plays the camera for the capture intent that the top screen asked for: writes a small picture to the file
     * behind its output (the app's FileProvider uri of FileUtil.getSaveFile) and answers RESULT_OK.
     */
    static void camera(AppHost host) throws Exception {
        // Idling the main looper runs the pending start, so the capture request is recorded before
        // it is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // This consumes the next recorded request; if the screen asked for none, capture is null
        // and the next line throws.
        ShadowActivity.IntentForResult capture = Shadows.shadowOf(host.top()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        File photo = FileUtil.getSaveFile(host.top());
        // Checks that the output uri is the FileProvider uri of this same file, so the picture
        // written below is the one the app reads back.
        assertEquals(FileProvider.getUriForFile(host.top(), "com.galronix.shoplink.fileprovider", photo),
                capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        try (FileOutputStream o = new FileOutputStream(photo)) {
            // A blank 8×8 picture saved as JPEG at quality 90; it has no text on it, which is why
            // the OCR reply shows an empty words_result.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // The request intent only identifies which request is being answered; the result data is
        // null, so the app must read the photo from the file.
        Shadows.shadowOf(host.top()).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    /** Types a barcode through the scanner's manual entry and comes back. */
    static void typeCode(AppHost host, String code) {
        // The scanner needs time to open before its manual-entry button can be clicked.
        host.run(300).click("手动输入").run(300);
        host.type(R.id.SnText, code);
        host.top().findViewById(R.id.EnterBtn).performClick();
        // The scanner screen is finished by hand after entry, and the run lets the form underneath
        // resume with the code.
        host.top().finish();
        host.run(300);
    }

    @Test
    public void goodsTabListsShopGoodsAndRowOpensVariants() {
        String shop = keeper("13800001001", "货品店");
        product(shop, "短袖衬衫", "6901234567890", "99", 5);
        AppHost host = new AppHost().launch().run(2000);
        // A list row shows title, product number and total stock, in that order.
        assertTrue(host.screen(), host.screen().contains("[短袖衬衫] [K6901234567890] [总库存:5]"));
        host.tapRow("短袖衬衫", true, false).run(700);
        // Tapping a product opens its variant list, where each variant row shows barcode, variant
        // title and stock.
        assertTrue(host.screen(), host.top() instanceof GroupsListActivity);
        assertTrue(host.screen(), host.screen().contains("[6901234567890] [红色 L] [库存:5]"));
    }

    @Test
    public void pickingShopUnderTitleReloadsListForThatShop() {
        String one = keeper("13800001002", "一号店");
        product(one, "短袖衬衫", "6901234567891", "99", 5);
        product(openShop("二号店"), "牛仔长裤", "6901234567892", "159", 3);
        AppHost host = new AppHost().launch().run(2000);
        assertTrue(host.screen(), host.screen().contains("短袖衬衫"));
        host.top().findViewById(R.id.ShopName).performClick();
        host.run(100);
        // The shop picker is a dialog whose list is found by id, and item 1 is the second shop,
        // 二号店.
        ListView shops = ShadowDialog.getLatestDialog().findViewById(R.id.formcustomspinner_list);
        // Arguments are the item view (none needed), position 1 and id 1.
        shops.performItemClick(null, 1, 1);
        host.run(1500);
        assertTrue(host.screen(), host.screen().contains("[牛仔长裤] [K6901234567892] [总库存:3]"));
        // The first shop's product must be gone, which shows the list was replaced rather than
        // added to.
        assertFalse(host.screen(), host.screen().contains("短袖衬衫"));
    }

    @Test
    public void stockInNewProductWithVariantAndTypedBarcode() {
        String shop = keeper("13800001003", "新品店");
        AppHost host = new AppHost().launch().run(2000);
        // 入库 opens the stock-in form, where the name is typed before going on to the variant
        // screen.
        host.click("入库").run(700);
        host.type(R.id.ProductNameText, "针织开衫");
        host.top().findViewById(R.id.AddSnBtn).performClick();
        host.run(700);
        // Color and size are added through their pickers; adding a value also selects it.
        preset(host, "去添加颜色", "米白");
        preset(host, "去添加尺码", "M");
        host.top().findViewById(R.id.ScanBtn1).performClick();
        // The barcode is typed through the scanner's manual entry rather than scanned.
        typeCode(host, "6900000000017");
        host.click("入库").run(700);
        // After stock-in the app returns to the info screen, which shows the name and barcode.
        assertTrue(host.screen(), host.top() instanceof New_AddCommodityInfoActivity);
        assertTrue(host.screen(), host.screen().contains("[针织开衫] [6900000000017]"));
        String held = goods(shop);
        // The variant title joins color and size with a space (米白 M), the typed code is its
        // main_sn and sub_sn stays empty.
        assertTrue(held, held.contains("\"title\":\"米白 M\",\"main_sn\":\"6900000000017\",\"sub_sn\":\"\""));
        // The brand made by keeper is attached with its numeric id and title.
        assertTrue(held, held.contains("\"brand\":{\"id\":" + brand + ",\"title\":\"优衣库\""));
        // the variant screen clears the brand of its own copy of the base info; this screen keeps it
        host.top().findViewById(R.id.AddSnBtn).performClick();
        host.run(700);
        assertTrue(host.screen(), host.top() instanceof New_AddCommodityBaseActivity);
        // The size row now shows its value M, so that is the label tapped; adding L selects it in
        // place of M and gives the variant 米白 L.
        preset(host, "M", "L");
        host.click("入库").run(700);
        assertTrue(goods(shop), goods(shop).contains("\"title\":\"米白 L\""));
    }

    @Test
    public void scannedBarcodeGoesOnTheNewVariant() {
        String shop = keeper("13800001005", "扫码店");
        AppHost host = new AppHost().launch().run(1500);
        // as the goods tab's scan intake opens it for a barcode the library does not know
        host.start(new Intent(host.top(), New_AddCommodityInfoActivity.class).putExtra("resultsn", "6900000000024")
                .putExtra("ShopId", shop).putExtra("isUpdate", false), -1).run(700);
        host.type(R.id.ProductNameText, "运动短裤");
        host.top().findViewById(R.id.AddSnBtn).performClick();
        host.run(700);
        preset(host, "去添加颜色", "黑色");
        preset(host, "去添加尺码", "XL");
        host.click("入库").run(700);
        String held = goods(shop);
        // The variant takes the barcode handed in by the extra.
        assertTrue(held, held.contains("\"title\":\"黑色 XL\",\"main_sn\":\"6900000000024\""));
    }

    @Test
    public void oldListScanIntakeOpensStockInFormOfKnownProduct() {
        String shop = keeper("13800001006", "老店");
        product(shop, "帆布鞋", "6900000000031", "89", 2);
        AppHost host = new AppHost().launch().run(1500);
        // ManagerActivity is the older goods list; its InBtn asks for a barcode in a box on its
        // own window.
        host.start(new Intent(host.top(), ManagerActivity.class), -1).run(1500);
        host.top().findViewById(R.id.InBtn).performClick();
        host.run(300);
        AppHost.views(host.top().getWindow().getDecorView(), EditText.class).get(0).setText("6900000000031");
        host.click("确定").run(1500);
        assertTrue(host.screen(), host.top() instanceof AddCommodityInfoActivity);
        // The lookup uses the bare barcode, yet the form shows the product's barcode and title as
        // the first two hints.
        assertEquals("[6900000000031, 帆布鞋]", hints(host).subList(0, 2).toString());
    }

    @Test
    public void newTemplateTakesASecondVariantAfterOneWithoutBasePrice() {
        String shop = keeper("13800001004", "模板店");
        AppHost host = new AppHost().launch().run(1500);
        host.start(new Intent(host.top(), New_AddPreinstallCommodityInfoActivity.class).putExtra("ShopId", shop)
                .putExtra("isUpdate", false), -1).run(700);
        host.type(R.id.ProductBrandText, "李宁").type(R.id.ProductNameText, "跑鞋");
        host.top().findViewById(R.id.AddSnBtn).performClick();
        host.run(700);
        assertTrue(host.screen(), host.top() instanceof New_AddPreinstallCommodityBaseActivity);
        // The third and fourth edit boxes of the variant screen take 黑色 and 42; no base price is
        // entered.
        AppHost.views(host.top().getWindow().getDecorView(), EditText.class).get(2).setText("黑色");
        AppHost.views(host.top().getWindow().getDecorView(), EditText.class).get(3).setText("42");
        host.click("入库").run(700);
        assertTrue(host.screen(), host.screen().contains("[李宁] [跑鞋]"));
        // The template is read back from SharedPreferences CommoditySP under CommodityStr, mode 0.
        String saved = host.top().getSharedPreferences("CommoditySP", 0).getString("CommodityStr", "");
        assertTrue(saved, saved.contains("\"title\":\"跑鞋\"") && saved.contains("\"title\":\"黑色 42\""));
        host.top().findViewById(R.id.AddSnBtn).performClick();
        host.run(700);
        // After a variant with no base price the editor still opens the variant screen for a
        // second one.
        assertTrue(host.screen(), host.top() instanceof New_AddPreinstallCommodityBaseActivity);
    }

    @Test
    public void shopSettingsListAddAndOpenTemplates() {
        keeper("13800001017", "模板店");
        // Two templates are written before the page opens; commit writes them at once, so the
        // screen finds them.
        RuntimeEnvironment.getApplication().getSharedPreferences("CommoditySP", 0).edit()
                .putString("CommodityStr", "{\"data\":[" + template("李宁", "跑鞋") + "," + template("安踏", "球鞋") + "]}").commit();
        AppHost host = ShopsTest.shopPage(0);
        host.click("编辑").run(300);
        host.tapRow("字段预设", true, false).run(300);
        assertTrue(host.screen(), host.screen().contains("[商品预设]") && host.screen().contains("[李宁] [跑鞋]") && host.screen().contains("[安踏] [球鞋]"));
        host.top().findViewById(R.id.AddBrand).performClick();
        host.run(700);
        host.type(R.id.ProductBrandText, "特步").type(R.id.ProductNameText, "板鞋");
        host.top().findViewById(R.id.AddSnBtn).performClick();
        host.run(700);
        // The first variant of the new template is saved with nothing typed in it.
        host.click("入库").run(700);
        host.top().findViewById(R.id.AddSnBtn).performClick();
        host.run(700);
        AppHost.views(host.top().getWindow().getDecorView(), EditText.class).get(2).setText("白色");
        host.click("入库").run(700);
        host.top().onBackPressed();
        host.run(500);
        // A split length of 2 means 特步 板鞋 appears once with more text after it, so a template with
        // two variants is listed once, not twice.
        assertTrue(host.screen(), host.top() instanceof BrandPreinstallActivity && host.screen().split("\\[特步\\] \\[板鞋\\]").length == 2 && host.screen().contains("[李宁] [跑鞋]"));
        host.top().findViewById(R.id.AddBrand).performClick();
        host.run(700);
        host.type(R.id.ProductBrandText, "李宁").type(R.id.ProductNameText, "跑鞋");
        host.top().findViewById(R.id.AddSnBtn).performClick();
        host.run(700);
        // A template with an existing brand and title is refused with this toast, and the screen
        // stays on the info form.
        assertEquals("该品牌李宁  名字为:跑鞋,已存在,请到对应的预设中添加子项", ShadowToast.getTextOfLatestToast());
        assertTrue(host.screen(), host.top() instanceof New_AddPreinstallCommodityInfoActivity);
        host.top().onBackPressed();
        host.run(500);
        host.tapRow("球鞋", true, false).run(700);
        assertTrue(host.screen(), host.top() instanceof New_AddPreinstallCommodityInfoActivity && host.screen().contains("[修改商品]"));
        // Opening a saved template for editing shows its brand and title as the hints of the two
        // boxes.
        assertEquals("安踏 球鞋", ((TextView) host.top().findViewById(R.id.ProductBrandText)).getHint() + " " + ((TextView) host.top().findViewById(R.id.ProductNameText)).getHint());
    }

    @Test
    public void sortingByPriceTurnsOrderOnEachTap() {
        String shop = keeper("13800001008", "排序店");
        product(shop, "polo衫", "6901234567803", "129", 4);
        product(shop, "短袖衬衫", "6901234567801", "99", 5);
        AppHost host = new AppHost().launch().run(2000);
        host.click("价格").run(700);
        // The first tap sorts by rising price, so 99 comes before 129; the second tap reverses the
        // order.
        assertTrue(host.screen(), host.screen().indexOf("短袖衬衫") < host.screen().indexOf("polo衫"));
        host.click("价格").run(700);
        assertTrue(host.screen(), host.screen().indexOf("polo衫") < host.screen().indexOf("短袖衬衫"));
    }

    @Test
    public void editProductDeletesAVariant() {
        String shop = keeper("13800001007", "改货店");
        product(shop, "短袖衬衫", "6901234567801", "99", 5);
        AppHost host = new AppHost().launch().run(2000);
        host.tapRow("短袖衬衫", true, false).run(700);
        host.click("重新设置").run(700);
        // 重新设置 opens the edit screen, which lists each variant with its barcode, title and stock.
        assertTrue(host.screen(), host.screen().contains("[修改商品] [添加条码] [6901234567801] [红色 L] [库存:5]"));
        host.tapRow("红色 L", true, false).run(700);
        host.click("删除").run(700);
        assertFalse(host.screen(), host.screen().contains("[6901234567801]"));
        // Deleting the only variant leaves the product on the server with an empty groups list.
        assertTrue(goods(shop), goods(shop).contains("\"groups\":[]"));
    }

    @Test
    public void searchFindsGoodsByTitle() {
        String shop = keeper("13800001009", "搜索店");
        product(shop, "短袖衬衫", "6901234567801", "99", 5);
        product(shop, "牛仔长裤", "6901234567802", "159", 2);
        AppHost host = new AppHost().launch().run(2000);
        host.top().findViewById(R.id.SearchBtn).performClick();
        host.run(300);
        host.type(R.id.search_demo_input, "衬衫");
        // Only the title containing the typed word is left in the results.
        host.click("搜索").run(700);
        assertTrue(host.screen(), host.screen().contains("[短袖衬衫] [K6901234567801] [总库存:5]"));
        assertFalse(host.screen(), host.screen().contains("牛仔长裤"));
    }

    @Test
    public void unboundGoodsGetTheirBarcode() {
        String shop = keeper("13800001010", "绑定店");
        // An empty barcode makes main_sn empty, so the product shows up under 条码未设置.
        product(shop, "牛仔长裤", "", "159", 2);
        AppHost host = new AppHost().launch().run(2000);
        host.top().findViewById(R.id.BindBtn).performClick();
        host.run(700);
        assertTrue(host.screen(), host.screen().contains("[条码未设置] [优衣库  牛仔长裤] [红色 L]"));
        host.tapRow("红色 L", true, false).run(200);
        host.click("绑定条码").run(200);
        // The bind dialog's first edit box takes the code, which the server then holds as main_sn.
        AppHost.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).get(0).setText("6900000000048");
        host.click("确定").run(700);
        assertTrue(goods(shop), goods(shop).contains("\"main_sn\":\"6900000000048\""));
    }

    @Test
    public void oldStockInFormReadsTagPhotoThroughOcrAndSavesTypedFields() throws Exception {
        String shop = keeper("13800001011", "老表单店");
        AppHost host = new AppHost().launch().run(1500);
        host.start(new Intent(host.top(), ManagerActivity.class), -1).run(1500);
        host.top().findViewById(R.id.InBtn).performClick();
        // Scanning a barcode the server does not know brings up a prompt offering tag recognition.
        host.run(300).scan("6900000000055").run(1500);
        assertTrue(host.screen(), host.screen().contains("dialog: [系统提示] [没有当前商品信息,是否通过吊牌识别补全信息?]"));
        host.click("吊牌识别");
        // 吊牌识别 asks for a camera capture, which the camera helper answers.
        camera(host);
        host.run(500);
        // The OCR reply for the blank picture is shown in a dialog, which must be dismissed before
        // the form can be filled.
        assertTrue(host.screen(), host.top() instanceof AddCommodityInfoActivity && host.screen().contains("\"words_result\":[]"));
        ShadowDialog.getLatestDialog().dismiss();
        List<EditText> edits = AppHost.views(host.top().findViewById(R.id.CommodityInfo_List), EditText.class);
        // The second and third edit boxes take 灰色 and XL, which reach the server as field values
        // under the scanned sn.
        edits.get(1).setText("灰色");
        edits.get(2).setText("XL");
        host.top().findViewById(R.id.InboundBtn).performClick();
        host.run(700);
        assertTrue(host.screen(), host.screen().contains("入库成功,是否继续扫码入库"));
        String held = goods(shop);
        assertTrue(held, held.contains("\"sn\":\"6900000000055\"") && held.contains("\"value\":\"灰色\"") && held.contains("\"value\":\"XL\""));
    }

    @Test
    public void oldStockInFormScansTheNextItemAfterAStockIn() {
        String shop = keeper("13800001018", "续扫店");
        product(shop, "帆布鞋", "6900000000079", "89", 2);
        AppHost host = new AppHost().launch().run(1500);
        host.start(new Intent(host.top(), ManagerActivity.class), -1).run(1500);
        host.top().findViewById(R.id.InBtn).performClick();
        host.run(300).scan("6900000000079").run(1500);
        host.top().findViewById(R.id.InboundBtn).performClick();
        // 扫码 in the success prompt opens the scanner again for the next item.
        host.run(700).click("扫码").run(300);
        host.scan("6900000000086").run(1500);
        // The next code is unknown, so the same prompt appears and the form's first hint becomes
        // that code.
        assertTrue(host.screen(), host.top() instanceof AddCommodityInfoActivity && host.screen().contains("没有当前商品信息"));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("6900000000086", hints(host).get(0));
        AppHost.views(host.top().findViewById(R.id.CommodityInfo_List), EditText.class).get(1).setText("白色");
        host.top().findViewById(R.id.InboundBtn).performClick();
        host.run(700);
        String held = goods(shop);
        assertTrue(held, held.contains("\"sn\":\"6900000000086\"") && held.contains("\"value\":\"白色\""));
    }

    @Test
    public void oldStockInFormStocksIntoTheShopPickedUnderItsTitle() {
        keeper("13800001024", "主店");
        openShop("分店");
        AppHost host = new AppHost().launch().run(1500);
        List<UserInfoData.ShopData> mine = UserInfoData.getInstance().data.shops;
        String current = UserInfoData.getInstance().WhereShop().id;
        // The test picks whichever shop is not the current one. For example, if shop 0 is current
        // then pick is 1, so stock landing there proves the picker was used and not the default.
        int pick = mine.get(0).id.equals(current) ? 1 : 0;
        host.start(new Intent(host.top(), ManagerActivity.class), -1).run(1500);
        host.top().findViewById(R.id.InBtn).performClick();
        host.run(300).scan("6900000000116").run(1500);
        ShadowDialog.getLatestDialog().dismiss();
        host.top().findViewById(R.id.SelectShop).performClick();
        host.run(100);
        ListView shops = ShadowDialog.getLatestDialog().findViewById(R.id.formcustomspinner_list);
        // Position and id are both the index into the profile's shop list, which assumes the
        // picker lists shops in that order.
        shops.performItemClick(null, pick, pick);
        AppHost.views(host.top().findViewById(R.id.CommodityInfo_List), EditText.class).get(1).setText("蓝色");
        host.top().findViewById(R.id.InboundBtn).performClick();
        host.run(700);
        String picked = goods(mine.get(pick).id);
        assertTrue(picked, picked.contains("\"sn\":\"6900000000116\""));
    }

    @Test
    public void oldProductDetailShowsShopStockWithoutCartMenu() {
        String shop = keeper("13800001012", "详情店");
        product(shop, "帆布鞋", "6900000000062", "89", 3);
        AppHost host = new AppHost().launch().run(1500);
        host.start(new Intent(host.top(), ManagerActivity.class), -1).run(1500);
        host.tapRow("帆布鞋", true, false).run(700);
        assertTrue(host.screen(), host.top() instanceof CommodityInfoActivity);
        // The detail shows the shop name with a drop mark, switch and edit actions, the price to
        // two decimals, and the title.
        assertTrue(host.screen(), host.screen().contains("[详情店▼] [切换店铺] [修改] [89.00] [帆布鞋]"));
        assertTrue(host.screen(), host.screen().contains("[3件] [本店库存] [3件] [所有店总库存]"));
        // The toolbar carries no menu items at all.
        assertEquals(0, ((Toolbar) host.top().findViewById(R.id.about_toolbar)).getMenu().size());
    }

    @Test
    public void brandChosenInFilterDrawerNarrowsList() {
        String shop = keeper("13800001013", "筛选店");
        product(shop, "短袖衬衫", "6901234567801", "99", 5);
        String other = AppHost.await(cb -> ServiceManager.AddBrands("李宁", "", "" + UserInfoData.getInstance().data.id, shop, cb));
        // Pointing brand at 李宁 puts the next product under that brand.
        brand = new Gson().fromJson(other, JsonObject.class).getAsJsonObject("data").get("id").getAsString();
        product(shop, "跑鞋", "6901234567809", "299", 2);
        AppHost host = new AppHost().launch().run(2000);
        host.click("筛选").run(300);
        View drawer = host.top().findViewById(R.id.nav_view);
        // The drawer's views are tapped directly because it is not drawn yet, so screen-based
        // clicks would not find them.
        tapIn(drawer, "李宁");
        tapIn(drawer, "确定");
        host.run(700);
        assertTrue(host.screen(), host.screen().contains("[李宁] [跑鞋] [K6901234567809]"));
        assertFalse(host.screen(), host.screen().contains("短袖衬衫"));
    }

    @Test
    public void shopManagerGoodsListOpensVariants() {
        String shop = keeper("13800001014", "管理店");
        product(shop, "短袖衬衫", "6901234567801", "99", 5);
        AppHost host = new AppHost().launch().run(1500);
        host.start(new Intent(host.top(), ShopManagerActivity.class), -1).run(500);
        // s1_goods opens New_ManagerActivity, whose rows add the brand ahead of title, number and
        // stock.
        host.top().findViewById(R.id.s1_goods).performClick();
        host.run(2000);
        assertTrue(host.screen(), host.top() instanceof New_ManagerActivity);
        assertTrue(host.screen(), host.screen().contains("[优衣库] [短袖衬衫] [K6901234567801] [总库存:5]"));
        host.tapRow("短袖衬衫", true, false).run(700);
        assertTrue(host.screen(), host.top() instanceof GroupsListActivity && host.screen().contains("[重新设置] [6901234567801] [红色 L]"));
    }

    @Test
    public void oldDetailEditChangesNumberThroughHeaderEditor() {
        String shop = keeper("13800001015", "表头店");
        product(shop, "帆布鞋", "6900000000062", "89", 3);
        AppHost host = new AppHost().launch().run(1500);
        host.start(new Intent(host.top(), ManagerActivity.class), -1).run(1500);
        host.tapRow("帆布鞋", true, false).run(700);
        host.click("修改").run(700);
        // TopBtn opens the header editor, where the product number is changed.
        host.top().findViewById(R.id.TopBtn).performClick();
        host.run(300);
        host.type(R.id.header_edit_sn, "K2024");
        host.top().findViewById(R.id.header_edit_save).performClick();
        host.run(300);
        // Saving the header updates the form's hints at once, before anything is sent.
        assertEquals("[K2024, 帆布鞋]", hints(host).subList(0, 2).toString());
        host.top().findViewById(R.id.InboundBtn).performClick();
        host.run(700);
        assertTrue(host.screen(), host.screen().contains("[修改成功]"));
        // The server now holds K2024 as the product number, directly after the title.
        assertTrue(goods(shop), goods(shop).contains("\"title\":\"帆布鞋\",\"sn\":\"K2024\""));
    }

    @Test
    public void shopFilterMenuSwitchesListToPickedShop() {
        String one = keeper("13800001016", "一号店");
        product(one, "短袖衬衫", "6901234567891", "99", 5);
        product(openShop("二号店"), "牛仔长裤", "6901234567892", "159", 3);
        AppHost host = new AppHost().launch().run(2000);
        // Tapping the current shop's name opens the drop-down menu listing both shops.
        host.click("一号店").run(300);
        assertTrue(host.screen(), host.screen().contains("] [一号店] [二号店]"));
        // The second ListView in the drop-down is taken as the shop list, and position 1 is 二号店.
        AppHost.views(host.top().findViewById(R.id.dropDownMenu), ListView.class).get(1).performItemClick(null, 1, 1);
        host.run(700);
        assertTrue(host.screen(), host.screen().contains("[筛选] [二号店]") && host.screen().contains("[牛仔长裤] [K6901234567892] [总库存:3]"));
        assertFalse(host.screen(), host.screen().contains("短袖衬衫"));
    }
}
