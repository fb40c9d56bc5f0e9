/*
 * Renders product rows of a stock check from a cursor: barcode, name with a batch marker,
 * extension attributes, and a stock line whose text and state depend on the check mode and on a
 * stock-difference permission. newView inflates a row and keeps a ViewHolder in the view's tag.
 * bindView reads the current cursor row and either refreshes only the stock part, when the holder
 * already shows the same product and batch, or rebinds everything. Optional columns are looked up
 * by name and skipped when absent, so the adapter accepts queries with or without them.
 * setCheckMode and setBatchArrowMode change state that the holder reads during later binds.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.BatchNameUtil;
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil;
import cn.valririo.www.android_phone_pos.webOrderSorting.R;
import cn.valririo.www.app.RamStatic;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtils;

import java.math.BigDecimal;

public class ProductCheckCursorAdapter extends CursorAdapter {

    private int layoutRes;
    private Context context;
    private LayoutInflater inflater;
    /**
     * When null, no row is activated; otherwise bindView activates the rows whose uid equals it.
     */
    private Long selectedUid;
    /**
     * When true, rows with a batch number show an arrow icon instead of the batch number text.
     */
    private boolean batchArrowMode;
    /**
     * A value of 1 selects the adjustment display in bindStock; any other value selects the count
     * display.
     */
    private int checkMode = 0;
    /**
     * Fixed at construction by a permission check with a constant id, so a permission change is
     * not seen by an existing adapter.
     */
    private boolean stockDiffEnabled;

    public ProductCheckCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        stockDiffEnabled = RamStatic.hasAuth(1369619075620456481L);
    }


    /**
     * Takes effect only for rows bound after the call; rows already on screen keep their text
     * until they are rebound.
     */
    public void setCheckMode(int checkMode) {
        this.checkMode = checkMode;
    }

    public void setBatchArrowMode(boolean batchArrowMode) {
        this.batchArrowMode = batchArrowMode;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // layoutRes is 0 until the first newView call and then stays the default simple product
        // layout.
        if (layoutRes == 0) {
            layoutRes = R.layout.adapter_check_simple_product;
        }

        View v = inflater.inflate(layoutRes, viewGroup, false);
        ViewHolder holder = new ViewHolder(v);
        // The holder sits in the untagged slot, where bindView reads it back; the keyed tag that
        // bindView sets later does not replace it.
        v.setTag(holder);

        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();

        // The product uid is read by position, so every query used with this adapter must put it
        // in the third column.
        long uid = cursor.getLong(2);
        String batchNo;
        // The batch column is optional; without it batchNo is null and the row never takes the
        // stock-only path.
        int batchCol = cursor.getColumnIndex("batchNo");
        if (batchCol > -1) {
            batchNo = cursor.getString(batchCol);
        } else {
            batchNo = null;
        }

        // same product and batch already shown: only the stock part is refreshed
        if (holder.uid == uid && holder.batchNo != null && holder.batchNo.equals(batchNo)) {
            BigDecimal updateStock = null;
            String productUnitName = null;
            BigDecimal oldStock = null;
            BigDecimal realStock = null;
            String baseUnitName = null;
            int updateColumn = cursor.getColumnIndex("updateStock");
            if (updateColumn > -1 && !cursor.isNull(updateColumn)) {
                updateStock = DecimalUtil.toBigDecimal(cursor.getString(updateColumn));
            }

            int unitCol = cursor.getColumnIndex("productUnitName");
            if (unitCol > -1) {
                productUnitName = cursor.getString(unitCol);
            }


            // Real stock and base unit are read only when an old stock value exists, because
            // bindStock uses them only in comparison with it.
            int oldIndex = cursor.getColumnIndex("oldStock");
            if (oldIndex > -1 && !cursor.isNull(oldIndex)) {
                oldStock = DecimalUtil.toBigDecimal(cursor.getString(oldIndex));
                int realIndex = cursor.getColumnIndex("realStock");
                if (realIndex > -1 && !cursor.isNull(realIndex)) {
                    realStock = DecimalUtil.toBigDecimal(cursor.getString(realIndex));
                }

                int baseUnitCol = cursor.getColumnIndex("baseUnitName");
                if (baseUnitCol > -1 && !cursor.isNull(baseUnitCol)) {
                    baseUnitName = cursor.getString(baseUnitCol);
                }
            }


            holder.bindStock(updateStock, productUnitName, oldStock, realStock, baseUnitName);
        } else {
            // Barcode and name are read by their qualified column names and are not checked for
            // presence, unlike the optional columns.
            int barcodeIndex = cursor.getColumnIndex("product.barcode");
            String barcode = cursor.getString(barcodeIndex);
            int nameIndex = cursor.getColumnIndex("product.name");
            String name = cursor.getString(nameIndex);

            BigDecimal updateStock = null;
            String productUnitName = null;
            BigDecimal oldStock = null;
            BigDecimal realStock = null;
            String baseUnitName = null;
            int oldIndex = cursor.getColumnIndex("oldStock");
            if (oldIndex > -1 && !cursor.isNull(oldIndex)) {
                oldStock = DecimalUtil.toBigDecimal(cursor.getString(oldIndex));
                int realIndex = cursor.getColumnIndex("realStock");
                if (realIndex > -1 && !cursor.isNull(realIndex)) {
                    realStock = DecimalUtil.toBigDecimal(cursor.getString(realIndex));
                }
                int baseUnitCol = cursor.getColumnIndex("baseUnitName");
                if (baseUnitCol > -1 && !cursor.isNull(baseUnitCol)) {
                    baseUnitName = cursor.getString(baseUnitCol);
                }
            }

            // Here the unit name is read only if the updateStock column exists, whereas the short
            // path reads it whenever its own column exists.
            int updateColumn = cursor.getColumnIndex("updateStock");
            if (updateColumn > -1) {
                if (!cursor.isNull(updateColumn)) {
                    updateStock = DecimalUtil.toBigDecimal(cursor.getString(updateColumn));
                }

                int unitCol = cursor.getColumnIndex("productUnitName");
                if (unitCol > -1) {
                    productUnitName = cursor.getString(unitCol);
                }
            }


            // For one fixed industry value, a non-empty attribute4 replaces the barcode line with
            // the goods_number_ph text built from it.
            if (RamStatic.sdkUser.getIndustry().equals("\u670d\u88c5\u978b\u5e3d")) {
                int attribute4 = cursor.getColumnIndex("attribute4");
                if (attribute4 > -1 && StringUtils.isStringNotNull(cursor.getString(attribute4))) {
                    barcode = context.getString(R.string.goods_number_ph, cursor.getString(attribute4));
                }
            }
            new StringBuilder(64).append(name);

            AppLogger.log("ProductCheckCursorAdapter batchNo = ", batchNo);
            // The name goes through BatchNameUtil with a flag telling whether the row has a
            // non-empty batch number.
            holder.bindData(uid, barcode, BatchNameUtil.buildName(name, StringUtils.isStringNotNull(batchNo)), updateStock, productUnitName, oldStock, realStock, baseUnitName, batchNo);
        }

        // attribute2 is read whenever attribute1 exists, so a query that provides one must provide
        // both.
        int ext1Col = cursor.getColumnIndex("attribute1");
        if (ext1Col > -1) {
            int ext2Col = cursor.getColumnIndex("attribute2");
            holder.updateExtText(cursor.getString(ext1Col), cursor.getString(ext2Col));
        }

        // Activation is recomputed on every bind because a recycled row may still carry a previous
        // product's state.
        if (selectedUid != null) {
            if (uid == selectedUid) {
                view.setActivated(true);
            } else {
                view.setActivated(false);
            }
        } else {
            view.setActivated(false);
        }
        // On both paths the row's batch number is also stored under a keyed tag on the row view,
        // so it always matches the latest cursor row.
        view.setTag(R.id.batch_no, batchNo);
    }

    /**
     * An inner class, so its bind methods read the adapter's context, checkMode, batchArrowMode
     * and stockDiffEnabled directly. uid starts at -1 and batchNo at null, so a new holder always
     * gets a full bind first.
     */
    class ViewHolder {
        long uid = -1;
        String batchNo = null;
        TextView barcodeTv;
        TextView nameTv;
        TextView stockTv;
        TextView extTv;
        TextView originalStockTv;
        TextView batch_no_tv;
        ImageView batch_arrow_iv;

        BigDecimal qty;
        String productUnitName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void bindData(long uid, String barcode, SpannableStringBuilder name, BigDecimal qty, String productUnitName,
                      BigDecimal oldStock, BigDecimal realStock, String baseUnitName, String batchNo) {
            this.uid = uid;
            this.batchNo = batchNo;
            barcodeTv.setText(barcode);
            nameTv.setText(name);
            // At most one batch presentation is visible. In arrow mode the text is hidden and the
            // arrow shows only when there is a batch number; otherwise the arrow is hidden and the
            // text shows only when there is one.
            if (batchArrowMode) {
                if (StringUtils.isNullOrEmpty(batchNo)) {
                    batch_arrow_iv.setVisibility(View.GONE);
                } else {
                    batch_arrow_iv.setVisibility(View.VISIBLE);
                }
                batch_no_tv.setVisibility(View.GONE);
            } else {
                if (StringUtils.isNullOrEmpty(batchNo)) {
                    batch_no_tv.setVisibility(View.GONE);
                } else {
                    batch_no_tv.setText(AndroidUtil.getString(R.string.batch_no_ph, batchNo));
                    batch_no_tv.setVisibility(View.VISIBLE);
                }
                batch_arrow_iv.setVisibility(View.GONE);
            }
            this.qty = qty;
            this.productUnitName = productUnitName;
            bindStock(qty, productUnitName, oldStock, realStock, baseUnitName);
        }

        /**
         * qty is the counted quantity; null means the product is unchecked and shows the gray
         * has_not_check text. The text color is reset first and every branch sets both selected
         * and activated, because a recycled row may carry another product's state.
         */
        void bindStock(BigDecimal qty, String productUnitName, BigDecimal oldStock, BigDecimal realStock, String baseUnitName) {
            this.qty = qty;
            this.productUnitName = productUnitName;
            if (qty != null) {
                stockTv.setTextColor(AndroidUtil.getColor(R.color.check_product_stock_status_tv));
                productUnitName = productUnitName == null ? "" : productUnitName;
                // In adjustment mode, when old and real stock both exist and the permission is
                // held, the main line shows their difference and the counted quantity moves to
                // originalStockTv.
                if(checkMode == 1) {
                    if(oldStock != null){
                        if(!stockDiffEnabled || realStock == null){
                            stockTv.setSelected(false);
                            stockTv.setActivated(false);
                            stockTv.setText(context.getString(R.string.adjust_item_cnt, DecimalUtil.format(qty) + productUnitName));
                            originalStockTv.setVisibility(View.GONE);
                        }else{
                            // Example: oldStock 10 and realStock 12 give a difference of 2, so the
                            // text is a plus sign, the formatted 2 and the base unit, with the
                            // view activated. realStock 8 gives -2 with the view selected, and
                            // equal stocks show 0 with neither state.
                            BigDecimal addQty = realStock.subtract(oldStock);
                            int com = addQty.signum();
                            if (com == 0) {
                                stockTv.setSelected(false);
                                stockTv.setActivated(false);
                                stockTv.setText("0");
                            } else if (com > 0) {
                                stockTv.setSelected(false);
                                stockTv.setActivated(true);
                                stockTv.setText("+" + DecimalUtil.format(addQty) + (baseUnitName == null ? "" : baseUnitName));
                            } else {
                                stockTv.setSelected(true);
                                stockTv.setActivated(false);
                                stockTv.setText(DecimalUtil.format(addQty) + (baseUnitName == null ? "" : baseUnitName));//调整商品数量补用baseUnit.name
                            }
                            originalStockTv.setText(context.getString(R.string.adjust_item_cnt, DecimalUtil.format(qty) + productUnitName));
                            originalStockTv.setVisibility(View.VISIBLE);
                        }

                    }else {//没有记录的盘点的商品 补盘
                        // With no old stock the main line shows the check_patch text with both
                        // states cleared, and the counted quantity moves to originalStockTv.
                        stockTv.setSelected(false);
                        stockTv.setActivated(false);
                        stockTv.setText(R.string.check_patch);
                        originalStockTv.setText(context.getString(R.string.adjust_item_cnt, DecimalUtil.format(qty) + productUnitName));
                        originalStockTv.setVisibility(View.VISIBLE);
                    }
                }else {
                    // In count mode the counted quantity is always the main text, and
                    // originalStockTv is used only for the old stock when the permission is held.
                    stockTv.setText(context.getString(R.string.check_item_cnt, DecimalUtil.format(qty) + productUnitName));
                    if(stockDiffEnabled){
                        // No old stock, or real stock equal to it, hides the old value. Real stock
                        // above old activates the line and real stock below selects it; both cases
                        // show the old stock with the del_line background.
                        if (oldStock == null || realStock.compareTo(oldStock) == 0) {
                            stockTv.setActivated(false);
                            stockTv.setSelected(false);
                            originalStockTv.setVisibility(View.GONE);
                        } else if (realStock.compareTo(oldStock) > 0) {
                            stockTv.setSelected(false);
                            stockTv.setActivated(true);
                            originalStockTv.setText(AndroidUtil.getString(R.string.adapter_download_stock, DecimalUtil.format(oldStock) + (baseUnitName == null ? "" : baseUnitName)));
                            originalStockTv.setBackgroundResource(R.drawable.del_line);
                            originalStockTv.setVisibility(View.VISIBLE);
                        }else {
                            stockTv.setActivated(false);
                            stockTv.setSelected(true);
                            originalStockTv.setText(AndroidUtil.getString(R.string.adapter_download_stock, DecimalUtil.format(oldStock) + (baseUnitName == null ? "" : baseUnitName)));
                            originalStockTv.setBackgroundResource(R.drawable.del_line);
                            originalStockTv.setVisibility(View.VISIBLE);
                        }
                    }else{
                        stockTv.setSelected(false);
                        stockTv.setActivated(false);
                        originalStockTv.setVisibility(View.GONE);
                    }
                }
            } else {
                stockTv.setText(context.getString(R.string.has_not_check));
                stockTv.setTextColor(AndroidUtil.getColor(R.color.pp_gray));
                stockTv.setSelected(false);
                stockTv.setActivated(false);
                originalStockTv.setVisibility(View.GONE);
            }

        }

        /**
         * Joins two extension attributes with a hyphen, skipping null, empty, and y or n in any
         * case. Example: Red and L give Red-L, Y and L give L, and n with an empty value leaves
         * nothing, so the view is hidden.
         */
        void updateExtText(String ext1, String ext2) {
            StringBuilder sb = new StringBuilder(32);
            if (ext1 != null && !ext1.equals("") && !ext1.equalsIgnoreCase("y") && !ext1.equalsIgnoreCase("n")) {
                sb.append(ext1);
            }

            if (ext2 != null && !ext2.equals("") && !ext2.equalsIgnoreCase("y") && !ext2.equalsIgnoreCase("n")) {
                if (sb.length() == 0) {
                    sb.append(ext2);
                } else {
                    sb.append("-");
                    sb.append(ext2);
                }
            }

            if (sb.length() > 0) {
                extTv.setText(sb.toString());
                extTv.setVisibility(View.VISIBLE);
            } else {
                extTv.setVisibility(View.GONE);
            }
        }

    }
}
