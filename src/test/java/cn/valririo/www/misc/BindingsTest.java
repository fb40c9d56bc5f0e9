/*
 * Checks that generated view-binding classes wrap the layouts they belong to. Each named layout is
 * inflated under Robolectric, and its binding class is found by reflection from the layout name.
 * That class's static bind must then return a binding whose root is the very view just inflated.
 */
package cn.valririo.www.misc;

import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    @Test
    public void eachCompleteBindingBindsItsLayout() throws Exception {
        String[] layouts = {"activity_chinese_food_order_detail", "activity_chinese_food_order_detail_setting",
                "activity_chinese_food_rfid_binding", "dialog_pop_service_bell_warning", "dialog_warning_simple_v2",
                "item_product_search", "item_stock_search_part", "layout_chinese_food_pop_combined_order_operation"};
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        for (String layout : layouts) {
            StringBuilder name = new StringBuilder();
            // Builds the binding class name by capitalising each underscore-separated part, so
            // "item_product_search" becomes "ItemProductSearch" and the class looked up is
            // ItemProductSearchBinding.
            for (String part : layout.split("_")) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
            int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(layout, "layout", "cn.valririo.www.android_phone_pos");
            // Inflated with no parent, so the inflated view is itself the root that bind has to
            // wrap.
            View root = inflater.inflate(id, null, false);
            Class<?> binding = Class.forName("cn.valririo.www.android_phone_pos.databinding." + name + "Binding");
            // The layout name is the failure message, so a failing entry names itself.
            assertSame(layout, root, ((ViewBinding) binding.getMethod("bind", View.class).invoke(null, root)).getRoot());
        }
    }
}
