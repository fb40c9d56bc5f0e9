/*
 * Turns a product cursor into list rows that show barcode or goods number, name, stock and extra
 * attributes while products are added during a check plan. newView inflates a row and stores a
 * ViewHolder as the view tag. bindView reads the cursor's current row, then hands the values to
 * ViewHolder.bindRow and setExtText. setStock looks up an adjustment record keyed by the current
 * plan uid, the participant uid and the product uid taken from CategoryCache, so
 * CategoryCache.checkPlan must be set before any row binds.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil;
import cn.valririo.www.android_phone_pos.activity.newCheck.CategoryCache;
import cn.valririo.www.android_phone_pos.webOrderSorting.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.app.RamStatic;
import cn.valririo.www.database.SaleStatisticsManager;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.ResourceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtils;

import com.android.volley.toolbox.NetworkImageView;

import java.math.BigDecimal;
import java.util.List;

public class ProductAddDuringPlanCursorAdapter extends CursorAdapter {
    private Context context;
    private LayoutInflater inflater;

    public ProductAddDuringPlanCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);

        this.context = context;
        // The inflater is fetched once here, so newView does not repeat the system-service lookup
        // for every row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list adds the row itself. The holder goes into the tag
        // so recycled rows reuse their looked-up views.
        View v = inflater.inflate(R.layout.adapter_check_simple_product, parent, false);
        ViewHolder vh = new ViewHolder(v);
        v.setTag(vh);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder vh = (ViewHolder) view.getTag();

        // These four columns are read without an index check. The cursor must therefore select
        // uid, barcode, name and stock, because getColumnIndex returns -1 for a missing name.
        long productUid = cursor.getLong(cursor.getColumnIndex("uid"));
        String barcode = cursor.getString(cursor.getColumnIndex("barcode"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        BigDecimal stock = DecimalUtil.toBigDecimal(cursor.getString(cursor.getColumnIndex("stock")));
        // For users whose industry equals this value, a non-empty attribute4 replaces the barcode
        // with a formatted goods-number string. bindRow also passes that replaced value as the
        // image key.
        if (RamStatic.sdkUser.getIndustry().equals("服装鞋帽")) {
            int atrIndex = cursor.getColumnIndex("attribute4");
            if (atrIndex > -1 && StringUtils.isStringNotNull(cursor.getString(atrIndex))) {
                barcode = context.getString(R.string.goods_number_ph, cursor.getString(atrIndex));
            }
        }

        // The unit name is passed as null, so setStock shows the stock with no unit suffix.
        vh.bindRow(productUid, barcode, name, stock, null);

        int attrIndex1 = cursor.getColumnIndex("attribute1");
        if (attrIndex1 > -1) {
            // attribute2 is read without its own index check, so any cursor that has attribute1 is
            // expected to have attribute2 as well.
            vh.setExtText(cursor.getString(cursor.getColumnIndex("attribute1")), cursor.getString(cursor.getColumnIndex("attribute2")));
        }
    }

    class ViewHolder {
        /**
         * Stays -1 until the first bindRow. setStock uses it as the product key for the adjustment
         * query.
         */
        long uid = -1;

        NetworkImageView img;
        TextView barcodeTv;
        TextView nameTv;

        TextView stockTv;
        TextView originalStockTv;
        TextView extTv;

        BigDecimal qty;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * uid is stored before setStock runs, because setStock's adjustment query reads this.uid
         * and not a parameter.
         */
        void bindRow(long uid, String barcode, String name, BigDecimal stock, String unitName) {
            this.uid = uid;
            barcodeTv.setText(barcode);
            nameTv.setText(name);
            qty = stock;
            setStock(stock, unitName);
            ResourceUtil.setProductImage(img, barcode, ManagerApp.getImageLoader());
        }

        /**
         * When stock is known, the number and unit are shown only if the user holds the fixed
         * permission id, otherwise "***". A null stock shows "0" and clears the activated state.
         * An adjustment record found afterwards replaces either text in red.
         */
        void setStock(BigDecimal stock, String unitName) {
            qty = stock;
            stockTv.setTextColor(AndroidUtil.getColor(R.color.check_product_stock_status_tv));
            if (stock != null) {
                if (unitName == null) {
                    unitName = "";
                }
                if (RamStatic.hasAuth(1369619075620456481L)) {
                    stockTv.setText(DecimalUtil.format(stock) + unitName);
                } else {
                    stockTv.setText("***");
                }
                stockTv.setActivated(true);
            } else {
                stockTv.setText("0");
                stockTv.setActivated(false);
            }

            // 调整
            List<SdkProductCK> sdkProductCkList = SaleStatisticsManager.getInstance().query(
                    "planUid=? AND participantUid=? AND uid=?",
                    new String[]{"" + CategoryCache.checkPlan.getUid(), "" + CategoryCache.getParticipantUid(), "" + uid});
            // Only the first matching record is used. Its updateStock overrides the text even when
            // the quantity was masked by the permission check above.
            if (ListUtil.isNotEmpty(sdkProductCkList)) {
                BigDecimal updateStock = sdkProductCkList.get(0).getUpdateStock();
                stockTv.setText(context.getString(R.string.check_adjust_stock, DecimalUtil.format(updateStock) + unitName));
                stockTv.setTextColor(AndroidUtil.getColor(R.color.themeRed));
            }
        }

        /**
         * Joins the two attributes with "-" and skips null, empty and "y"/"n" values in any letter
         * case. For example ("Red","L") gives "Red-L", ("Y","L") gives "L", and ("n","") hides the
         * view.
         */
        void setExtText(String attrStr1, String attrStr2) {
            StringBuilder sb = new StringBuilder(32);
            if (attrStr1 != null && !attrStr1.equals("")) {
                if (!attrStr1.equalsIgnoreCase("y") && !attrStr1.equalsIgnoreCase("n")) {
                    sb.append(attrStr1);
                }
            }
            if (attrStr2 != null && !attrStr2.equals("")) {
                if (!attrStr2.equalsIgnoreCase("y") && !attrStr2.equalsIgnoreCase("n")) {
                    if (sb.length() == 0) {
                        sb.append(attrStr2);
                    } else {
                        sb.append("-").append(attrStr2);
                    }
                }
            }
            if (sb.length() > 0) {
                extTv.setText(sb.toString());
                extTv.setVisibility(View.VISIBLE);
            } else {
                // The view is hidden when nothing is left, so a recycled row does not keep text
                // from an earlier product.
                extTv.setVisibility(View.GONE);
            }
        }
    }
}
