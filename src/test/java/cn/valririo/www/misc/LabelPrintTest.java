/*
 * Follows the label-printing screens reached from the main menu. These cover single-item printing
 * by barcode and count, batch printing of the products under categories picked in a tree, and
 * printing a scanned list whose quantities can be edited in a pop-up. PrinterManager.getPrinted
 * records each label as name, barcode and price on separate lines, and the tests compare that
 * list. Results between screens are passed by hand: the started intent is built with Robolectric
 * and its result is fed back through receiveResult.
 */
package cn.valririo.www.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Arrays;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintCategoryActivity;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintCategoryProductActivity;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintCollectProductActivity;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintItemActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopCollectProductCheckActivity;
import cn.valririo.www.database.ProductManager;
import cn.valririo.www.mo.Product;
import hardware.my_printer.PrinterManager;

@RunWith(RobolectricTestRunner.class)
public class LabelPrintTest {
    @Before
    public void shop() {
        // Category 2 "Tea" sits under category 1 and holds Green tea, so choosing category 1
        // reaches both Cola and Green tea.
        Shop.open();
        Shop.category(1, 0, "饮料");
        Shop.category(2, 1, "Tea");
        Shop.category(3, 0, "Snacks");
        Shop.product(11, 1, "Cola", "6901", "3");
        Shop.product(12, 2, "Green tea", "6902", "4.5");
        Shop.product(13, 3, "Chips", "6903", "6");
        // Cleared so each test compares only the labels it printed itself.
        PrinterManager.getPrinted().clear();
    }

    /**
     * RecyclerView creates its row views only during layout, so the list is measured and laid out
     * at 480 × 800 before getChildAt can return rows.
     */
    private static RecyclerView rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.ctg_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void modeMenuOpensItemPrintWhichPrintsTheAskedLabels() {
        MainActivity main = Shop.mainEntry(R.string.label_printing);
        // Without the collectScan device setting the collect-print entry stays hidden; the collect
        // test switches it on first.
        assertEquals(View.GONE, main.findViewById(R.id.collect_print_ll).getVisibility());
        main.findViewById(R.id.item_print_ll).performClick();
        LabelPrintItemActivity item = Shop.start(LabelPrintItemActivity.class, main);
        ((EditText) item.findViewById(R.id.barcode_et)).setText("6903");
        ((EditText) item.findViewById(R.id.count_et)).setText("2");
        item.findViewById(R.id.print_btn).performClick();
        // A count of 2 prints the same label twice.
        assertEquals(Arrays.asList("Chips\n6903\n¥6", "Chips\n6903\n¥6"), PrinterManager.getPrinted());
    }

    @Test
    public void categoriesChosenInTheTreePrintTheirProducts() {
        MainActivity main = Shop.mainEntry(R.string.label_printing);
        main.findViewById(R.id.batch_print_ll).performClick();
        LabelPrintCategoryActivity tree = Shop.start(LabelPrintCategoryActivity.class, main);
        RecyclerView list = rows(tree);
        assertEquals(3, list.getAdapter().getItemCount());
        // Before any choice, the first row, category 1, shows 0/2. After the click, the info line
        // counts category 1 together with its child Tea and the two products under them.
        assertEquals("0/2", ((TextView) list.getChildAt(0).findViewById(R.id.num_tv)).getText().toString());
        list.getChildAt(0).performClick();
        assertEquals("2 categories chosen, 2 products", text(tree, R.id.info_tv));

        tree.findViewById(R.id.confirm_tv).performClick();
        ShadowActivity.IntentForResult started = shadowOf(tree).getNextStartedActivityForResult();
        // The product list is opened for a result, so the tree learns when printing is done.
        assertEquals(346, started.requestCode);
        Intent next = started.intent;
        LabelPrintCategoryProductActivity products = Robolectric.buildActivity(LabelPrintCategoryProductActivity.class, next).setup().get();
        assertEquals(2, ((ListView) products.findViewById(R.id.product_ls)).getAdapter().getCount());
        products.findViewById(R.id.print_btn).performClick();
        // Labels follow the order of the chosen products: Cola from category 1, then Green tea
        // from Tea.
        assertEquals(Arrays.asList("Cola\n6901\n¥3", "Green tea\n6902\n¥4.5"), PrinterManager.getPrinted());
        assertEquals(Activity.RESULT_OK, shadowOf(products).getResultCode());

        // Feeding the OK result back to the tree is expected to clear the whole choice.
        shadowOf(tree).receiveResult(next, Activity.RESULT_OK, null);
        assertEquals("0 categories chosen, 0 products", text(tree, R.id.info_tv));
    }

    @Test
    public void categorySearchMatchesPinyinAndSaysWhenNothingMatches() {
        LabelPrintCategoryActivity tree = Robolectric.buildActivity(LabelPrintCategoryActivity.class).setup().get();
        ((EditText) tree.findViewById(R.id.keyword_et)).setText("yinliao");
        // "yinliao" is the pinyin of 饮料, so the search is expected to match that category by
        // spelling and show only that one row.
        assertEquals(1, rows(tree).getAdapter().getItemCount());
        ((EditText) tree.findViewById(R.id.keyword_et)).setText("zzz");
        assertEquals(0, rows(tree).getAdapter().getItemCount());
        // A keyword matching nothing empties the list and toasts search_ctg_not_found.
        assertEquals(tree.getString(R.string.search_ctg_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collectedQuantityChangedInThePopUpPrintsThatManyLabels() {
        RuntimeEnvironment.getApplication().getSharedPreferences("device", Context.MODE_PRIVATE).edit().putBoolean("collectScan", true).apply();
        MainActivity main = Shop.mainEntry(R.string.label_printing);
        main.findViewById(R.id.collect_print_ll).performClick();
        LabelPrintCollectProductActivity collect = Shop.start(LabelPrintCollectProductActivity.class, main);
        // Adding the same barcode twice is expected to merge into one line of quantity 2 rather
        // than two lines.
        for (int i = 0; i < 2; i++) {
            ((EditText) collect.findViewById(R.id.barcode_et)).setText("6901");
            collect.findViewById(R.id.add_btn).performClick();
        }
        ListView list = collect.findViewById(R.id.product_ls);
        assertEquals("Cola  ×2", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        Intent popIntent = shadowOf(collect).getNextStartedActivityForResult().intent;
        PopCollectProductCheckActivity pop = Robolectric.buildActivity(PopCollectProductCheckActivity.class, popIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // add_iv raises the quantity by one, 2 + 1 = 3. The pop-up's result code and intent are
        // handed back to the collect screen, which then prints three labels.
        pop.findViewById(R.id.add_iv).performClick();
        pop.findViewById(R.id.ok_btn).performClick();
        shadowOf(collect).receiveResult(popIntent, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());
        assertEquals("Cola  ×3", list.getAdapter().getItem(0));
        collect.findViewById(R.id.print_btn).performClick();
        assertEquals(3, PrinterManager.getPrinted().size());
    }

    @Test
    public void minusOnLessThanOnePieceInThePopUpStopsAtNone() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopCollectProductCheckActivity.class)
                .putExtra("product", new Product(ProductManager.getInstance().queryProductByUid(11), new BigDecimal("0.5")));
        PopCollectProductCheckActivity pop = Robolectric.buildActivity(PopCollectProductCheckActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With 0.5 pieces, minus is expected to stop at 0 rather than go to −0.5. signum tests for
        // zero whatever the scale.
        pop.findViewById(R.id.sub_iv).performClick();
        pop.findViewById(R.id.ok_btn).performClick();
        assertEquals(0, ((Product) shadowOf(pop).getResultIntent().getSerializableExtra("product")).getQty().signum());
    }
}
