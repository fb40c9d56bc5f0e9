/*
 * Binds rows of a stock-check product cursor into list rows that show the name (with batch
 * marking), barcode, extra attributes and a stock status line. newView inflates the chosen layout
 * and stores a ViewHolder in the view's tag. bindView reads columns by name, treating many of them
 * as optional, and passes the values to ViewHolder.bind, which calls updateStock to pick the
 * status text. The mode field and the showStock permission flag decide which of three status
 * displays is used. setLayoutId only affects views inflated later, and setMode only affects rows
 * bound later, so both should be called before rows are first created and bound.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil;
import cn.valririo.www.android_phone_pos.webOrderSorting.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.app.RamStatic;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.StringUtils;

import java.math.BigDecimal;

public class CheckSimpleProductCursorAdapter extends CursorAdapter {
    private LayoutInflater inflater;
    /**
     * Uid of the row drawn as activated. Nothing in this class assigns it after the initializer,
     * so it stays -1 here.
     */
    private long selectedUid = -1;
    /**
     * Layout resource for new rows. 0 means unset; newView then falls back to the default layout
     * and stores that id here.
     */
    private int layoutId;
    /**
     * 1 selects the difference/adjustment display in updateStock; any other value shows only the
     * counted quantity.
     */
    private int mode = 0;
    /**
     * Read once in the constructor, so a later permission change has no effect on this adapter
     * instance.
     */
    private boolean showStock;
    private Context context;

    public CheckSimpleProductCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Permission check deciding whether real stock figures and differences are shown in mode
        // 1.
        showStock = RamStatic.hasAuth(1369619075620456481L);
    }


    /**
     * Only views inflated afterwards use the new layout; rows already created keep the one they
     * were built with.
     */
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Rows already on screen keep their old status text until they are bound again.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Lazy default: the first newView call fixes layoutId unless setLayoutId ran earlier.
        if (layoutId == 0) {
            layoutId = R.layout.adapter_check_simple_product;
        }

        // The holder is kept as the view's default tag so bindView can reuse the looked-up child
        // views when a row is recycled.
        View view = inflater.inflate(layoutId, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // Read by position, so the query must put the product uid in the third column.
        long uid = cursor.getLong(2);
        String name = null;
        BigDecimal qty = null;
        String productUnitName = null;
        BigDecimal oldStock = null;
        BigDecimal realStock = null;
        String baseUnitName = null;

        // getColumnIndex returns -1 when the query lacks a column. realStock and baseUnitName are
        // read only when oldStock is present and non-null.
        int oldStockIndex = cursor.getColumnIndex("oldStock");
        if (oldStockIndex > -1 && !cursor.isNull(oldStockIndex)) {
            oldStock = DecimalUtil.toBigDecimal(cursor.getString(oldStockIndex));
            int realStockIndex = cursor.getColumnIndex("realStock");
            if (realStockIndex > -1 && !cursor.isNull(realStockIndex)) {
                realStock = DecimalUtil.toBigDecimal(cursor.getString(realStockIndex));
            }

            int baseUnitNameIndex = cursor.getColumnIndex("baseUnitName");
            if (baseUnitNameIndex > -1 && !cursor.isNull(baseUnitNameIndex)) {
                baseUnitName = cursor.getString(baseUnitNameIndex);
            }
        }

        // Qualified names such as product.barcode must match the column names the query produces.
        String barcode = cursor.getString(cursor.getColumnIndex("product.barcode"));
        name = cursor.getString(cursor.getColumnIndex("product.name"));

        // updateStock holds the counted quantity. If the column exists but is null, qty stays null
        // and the row shows as not yet checked.
        int qtyIndex = cursor.getColumnIndex("updateStock");
        if (qtyIndex > -1) {
            if (!cursor.isNull(qtyIndex)) {
                qty = DecimalUtil.toBigDecimal(cursor.getString(qtyIndex));
            }

            int productUnitNameIndex = cursor.getColumnIndex("productUnitName");
            if (productUnitNameIndex > -1) {
                productUnitName = cursor.getString(productUnitNameIndex);
            }

        }

        StringBuilder sb = new StringBuilder(64);

        sb.append(name);

        // A non-empty batchNo marks the product as batch-managed, which BatchNameUtil uses when
        // building the displayed name.
        String batchNo = cursor.getString(cursor.getColumnIndex("batchNo"));
        boolean hasBatches = StringUtils.isStringNotNull(batchNo);
        SpannableStringBuilder ssb = BatchNameUtil.buildName(name, hasBatches);

        // When the query supplies a non-empty psc.stock, it overrides any oldStock read above; for
        // example, oldStock 5 with psc.stock 8 passes 8 on.
        int stockIndex = cursor.getColumnIndex("psc.stock");
        if (stockIndex > -1) {
            String stockStr = cursor.getString(stockIndex);
            if (StringUtils.isStringNotNull(stockStr)) {
                oldStock = DecimalUtil.toBigDecimal(stockStr);
            }
        }

        holder.bind(uid, barcode, ssb, qty, productUnitName, oldStock, realStock, baseUnitName);

        bindExtAttributes(cursor, holder);

        // Activation is set both ways on every bind, because a recycled view would otherwise keep
        // the state of the row it showed last.
        if (uid == selectedUid) {
            view.setActivated(true);
        } else {
            view.setActivated(false);
        }

        // The batch number is stored under its own tag key, so code holding only the view can read
        // it; the holder stays under the default tag.
        view.setTag(R.id.batch_no, batchNo);
    }

    /**
     * Caches the row's child views together with the quantity and unit last bound, so updateStock
     * can also be called on its own to refresh a row.
     */
    class ViewHolder {
        TextView nameTv;
        TextView extTv;
        TextView barcodeTv;
        LinearLayout nameCntLl;
        TextView checkedStockTv;
        TextView originalStockTv;
        RelativeLayout rootRl;
        long uid = -1;
        BigDecimal qty;
        String productUnitName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Sets the barcode and name text first, then the stock status; uid is stored last.
         */
        void bind(long uid, String barcode, SpannableStringBuilder name, BigDecimal qty, String productUnitName, BigDecimal oldStock, BigDecimal realStock, String baseUnitName) {
            barcodeTv.setText(barcode);
            nameTv.setText(name);

            this.qty = qty;
            this.productUnitName = productUnitName;

            updateStock(this.qty, this.productUnitName, oldStock, realStock, baseUnitName);

            this.uid = uid;
        }

        /**
         * Chooses the status from qty, mode and showStock. In mode 1 with permission, the
         * difference is realStock minus oldStock. For example, 12 − 10 = 2 shows "+2" plus the
         * unit and activates the view, while 7 − 10 = −3 shows "-3" plus the unit and selects it.
         */
        void updateStock(BigDecimal qty, String productUnitName, BigDecimal oldStock, BigDecimal realStock, String baseUnitName) {
            this.qty = qty;
            this.productUnitName = productUnitName;
            // A null qty means the product has not been counted; the status falls through to the
            // gray not-checked text.
            if (qty != null) {
                checkedStockTv.setTextColor(AndroidUtil.getColor(R.color.check_product_stock_status_tv));
                if (productUnitName == null) {
                    productUnitName = "";
                }

                // In mode 1, a missing oldStock leaves nothing to compare, so the check_patch
                // label is shown with the adjusted quantity beneath it.
                if (mode == 1) {
                    if (oldStock == null) {
                        checkedStockTv.setSelected(false);
                        checkedStockTv.setActivated(false);
                        checkedStockTv.setText(R.string.check_patch);
                        originalStockTv.setText(context.getString(R.string.adjust_item_cnt, DecimalUtil.format(qty) + productUnitName));
                        originalStockTv.setVisibility(View.VISIBLE);
                    } else {
                        if (showStock && realStock != null) {
                            BigDecimal diff = realStock.subtract(oldStock);
                            checkedStockTv.setText(DecimalUtil.format(diff));
                            int signum = diff.signum();
                            if (signum == 0) {
                                checkedStockTv.setSelected(false);
                                checkedStockTv.setActivated(false);
                                // Zero is shown as a bare 0 without a unit, replacing the
                                // formatted value set just above.
                                checkedStockTv.setText("0");
                            } else if (signum > 0) {
                                checkedStockTv.setSelected(false);
                                checkedStockTv.setActivated(true);
                                checkedStockTv.setText("+" + DecimalUtil.format(diff) + (baseUnitName == null ? "" : baseUnitName));
                            } else {
                                checkedStockTv.setSelected(true);
                                checkedStockTv.setActivated(false);
                                checkedStockTv.setText(DecimalUtil.format(diff) + (baseUnitName == null ? "" : baseUnitName));
                            }
                            originalStockTv.setText(context.getString(R.string.adjust_item_cnt, DecimalUtil.format(qty) + productUnitName));
                            originalStockTv.setVisibility(View.VISIBLE);
                        } else {
                            checkedStockTv.setSelected(false);
                            checkedStockTv.setActivated(false);
                            checkedStockTv.setText(context.getString(R.string.adjust_item_cnt, DecimalUtil.format(qty) + productUnitName));
                            originalStockTv.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Outside mode 1, the status only shows the counted quantity with its unit, in
                    // the stock status color set above.
                    checkedStockTv.setText(context.getString(R.string.check_item_cnt, DecimalUtil.format(qty) + productUnitName));
                }
            } else {
                checkedStockTv.setSelected(false);
                checkedStockTv.setActivated(false);
                originalStockTv.setVisibility(View.GONE);
                checkedStockTv.setText(context.getString(R.string.has_not_check));
                checkedStockTv.setTextColor(AndroidUtil.getColor(R.color.pp_gray));
            }

        }
    }

    /**
     * Joins attribute1 and attribute2 with commas and, on PDA devices only, appends attribute5
     * after the art_no label. For example, "L", "y" and "A12" give "L," followed by the label, ":
     * " and "A12". extTv is hidden when nothing qualifies.
     */
    private void bindExtAttributes(Cursor cursor, ViewHolder holder) {
        boolean isPda = DeviceUtil.isPda();

        String attribute1 = cursor.getString(cursor.getColumnIndex("attribute1"));
        String attribute2 = cursor.getString(cursor.getColumnIndex("attribute2"));
        String attribute5 = cursor.getString(cursor.getColumnIndex("attribute5"));
        StringBuilder ext = new StringBuilder(32);

        // Empty values and plain y/n flags are not shown
        if (attribute1 != null && !attribute1.equals("") && !attribute1.equalsIgnoreCase("y") && !attribute1.equalsIgnoreCase("n")) {
            ext.append(attribute1);
        }

        if (attribute2 != null && !attribute2.equals("") && !attribute2.equalsIgnoreCase("y") && !attribute2.equalsIgnoreCase("n")) {

            // The comma is only placed between two parts, never before the first one.
            if (ext.length() == 0) {
                ext.append(attribute2);
            } else {
                ext.append(",");
                ext.append(attribute2);
            }
        }

        if (isPda && !TextUtils.isEmpty(attribute5)) {
            if (ext.length() > 0) {
                ext.append(",");
            }
            ext.append(ManagerApp.getInstance().getString(R.string.art_no));
            ext.append(": ");
            ext.append(attribute5);
        }

        // GONE releases the line's space when there is nothing to show.
        if (ext.length() > 0) {
            holder.extTv.setText(ext.toString());
            holder.extTv.setVisibility(View.VISIBLE);
        } else {
            holder.extTv.setVisibility(View.GONE);
        }
    }
}
