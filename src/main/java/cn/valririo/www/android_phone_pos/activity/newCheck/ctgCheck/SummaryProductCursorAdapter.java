/*
 * Turns a cursor of checked products into summary rows. Each row shows the counted stock, the
 * downloaded stock, the money difference between the two, the sell price and any adjustment.
 * bindView reads the joined product columns, with optional columns guarded by index checks, and
 * passes them to ViewHolder.bindRow. bindRow calls setStockInfo, which first loads an adjustment
 * Triple through loadAdjustTriple, then renders the count and difference, and last calls
 * showBatchDiff to lay the adjusted stock over that text. Rows depend on CategoryCache's check
 * plan, participant uid and batchCheck flag, and on a permission flag read once at construction.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck;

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

import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil;
import cn.valririo.www.android_phone_pos.activity.newCheck.CategoryCache;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.BatchNameUtil;
import cn.valririo.www.android_phone_pos.webOrderSorting.R;
import cn.valririo.www.app.AppConstants;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.app.RamStatic;
import cn.valririo.www.database.ProductSellAdjustDao;
import cn.valririo.www.database.SaleStatisticsManager;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.mo.ProductSellAdjust;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.ResourceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.util.DeviceUtil;

import com.android.volley.toolbox.NetworkImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;

public class SummaryProductCursorAdapter extends CursorAdapter {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Read once in the constructor, so a later permission change only shows up in a new adapter.
     * It decides whether the downloaded stock and the difference money appear.
     */
    private boolean hasDiffInofPrm;

    public SummaryProductCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);

        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        hasDiffInofPrm = RamStatic.hasAuth(1369619075620456481L);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = inflater.inflate(R.layout.adapter_check_simple_product, parent, false);
        ViewHolder vh = new ViewHolder(v);
        v.setTag(vh);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder vh = (ViewHolder) view.getTag();

        // The qualified names "product.uid", "product.barcode" and "product.name" are read without
        // a check, so the cursor must expose its columns under exactly these names.
        long productUid = cursor.getLong(cursor.getColumnIndex("product.uid"));
        int batchNoIndex = cursor.getColumnIndex("batchNo");
        String batchNo = batchNoIndex > -1 ? cursor.getString(batchNoIndex) : null;
        String barcode = cursor.getString(cursor.getColumnIndex("product.barcode"));
        String name = cursor.getString(cursor.getColumnIndex("product.name"));
        int oldStockIndex = cursor.getColumnIndex("oldStock");
        // batchNo and oldStock are optional columns and become null when absent.
        BigDecimal oldStock = oldStockIndex > -1 ? DecimalUtil.toBigDecimal(cursor.getString(oldStockIndex)) : null;
        int realStockIndex = cursor.getColumnIndex("realStock");
        String unitName = null;
        BigDecimal stock = null;
        // Without a realStock column both unit and stock stay null. parseOrDefault also yields
        // null for an unparseable value, which routes the row to the not-yet-checked display.
        if (realStockIndex != -1) {
            unitName = cursor.getString(cursor.getColumnIndex("productUnitName"));
            stock = DecimalUtil.parseDecimal(cursor.getString(realStockIndex), null);
        }

        int baseIndex = cursor.getColumnIndex("baseUnitName");
        // The base unit falls back to the product unit when its column is absent and then to "",
        // so appended units never show as "null".
        String baseUnitName = baseIndex > -1 ? cursor.getString(baseIndex) : unitName;
        baseUnitName = baseUnitName == null ? "" : baseUnitName;
        int exchangeIndex = cursor.getColumnIndex("exchangeQuantity");
        // Null when the column is absent or holds SQL NULL. A null value makes the difference
        // money use the counted quantity without scaling.
        BigDecimal exchangeQuantity = exchangeIndex > -1 && !cursor.isNull(exchangeIndex) ? DecimalUtil.toBigDecimal(cursor.getString(exchangeIndex)) : null;

        StringBuilder showTitle = new StringBuilder(64)
                .append(name);
        AppLogger.log("ProductCheckCursorAdapter batchNo = ", batchNo);
        // The name is styled by NewDesignUtil, with a flag that says whether this row carries a
        // batch number.
        SpannableStringBuilder ssb = BatchNameUtil.buildName(name, StringUtils.isStringNotNull(batchNo));

        String modelId = null;
        // In goods-number mode a non-empty attribute4 yields modelId. The barcode itself is still
        // passed on so the product image lookup keeps using it.
        if (DeviceUtil.isDeviceSupported()) {
            int atrIndex = cursor.getColumnIndex("attribute4");
            if (atrIndex > -1 && StringUtils.isStringNotNull(cursor.getString(atrIndex))) {
                modelId = context.getString(R.string.goods_number_ph, cursor.getString(atrIndex));
            }
        }

        vh.bindRow(productUid, barcode, ssb, stock, unitName, exchangeQuantity, oldStock, batchNo, baseUnitName, DecimalUtil.toBigDecimal(cursor.getString(cursor.getColumnIndex("sellPrice"))), modelId);

        int attrIndex1 = cursor.getColumnIndex("attribute1");
        if (attrIndex1 > -1) {
            vh.setExtText(cursor.getString(cursor.getColumnIndex("attribute1")), cursor.getString(cursor.getColumnIndex("attribute2")));
        }

        // The batch number is stored under a separate key, so it sits next to the ViewHolder tag
        // and code holding the row view can read it.
        view.setTag(R.id.batch_no, batchNo);
    }

    class ViewHolder {
        long uid = -1;

        NetworkImageView img;
        TextView barcodeTv;
        TextView nameTv;

        TextView stockTv;
        TextView originalStockTv;
        TextView batch_no_tv;
        ImageView batch_arrow_iv;
        TextView extTv;
        TextView diff_money_tv;
        TextView sell_price_tv;

        BigDecimal qty;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void bindRow(long uid, String barcode, SpannableStringBuilder ssb, BigDecimal stock, String unitName, BigDecimal exchangeQuantity, BigDecimal oldStock, String batchNo, String baseUnitName, BigDecimal sellPrice, String modelId) {
            this.uid = uid;

            if (DeviceUtil.isDeviceSupported() && modelId != null) {
                barcodeTv.setText(modelId);
            } else {
                barcodeTv.setText(barcode);
            }

            nameTv.setText(ssb);
            qty = stock;
            setStockInfo(uid, stock, unitName, exchangeQuantity, oldStock, baseUnitName, sellPrice);

            // The arrow shows whenever the row has a batch number. Without one it shows only while
            // CategoryCache.batchCheck is on.
            if (StringUtils.isNullOrEmpty(batchNo)) {
                if (CategoryCache.batchCheck) {
                    batch_arrow_iv.setVisibility(View.VISIBLE);
                } else {
                    batch_arrow_iv.setVisibility(View.GONE);
                }
            } else {
                batch_arrow_iv.setVisibility(View.VISIBLE);
            }

            // The batch number text view is hidden on every bind.
            batch_no_tv.setVisibility(View.GONE);

            ResourceUtil.setProductImage(img, barcode, ManagerApp.getImageLoader());
        }

        /**
         * 显示实盘库存 初始库存 及差异金额
         */
        void setStockInfo(long uid, BigDecimal stock, String unitName, BigDecimal exchangeQuantity, BigDecimal oldStock,
                          String baseUnitName, BigDecimal sellPrice) {
            qty = stock;
            // The unit defaults to "" before loading the adjustment, so the Triple's unit and the
            // appended text never become "null".
            unitName = unitName == null ? "" : unitName;

            // 调整
            Triple<BigDecimal, String, BigDecimal> adjustedStockTriple = loadAdjustTriple(uid, unitName);

            // 有盘库记录
            if (stock != null) {
                // A counted row shows its count, the normal color and the sell price.
                // originalStockTv is cleared first, so the text from a recycled row never stays.
                stockTv.setText(context.getString(R.string.check_item_cnt, DecimalUtil.format(stock) + unitName));
                stockTv.setTextColor(AndroidUtil.getColor(R.color.check_product_stock_status_tv));
                originalStockTv.setText("");
                sell_price_tv.setText(AppConstants.currencySymbol + DecimalUtil.format(sellPrice));

                if (hasDiffInofPrm && oldStock != null) {
                    // The deducted quantity from the adjustment is subtracted before the
                    // comparison. For example, stock 10 with a deduction of 2 and oldStock 7 gives
                    // checkStock 8, which takes the surplus branch.
                    BigDecimal checkStock = stock.subtract(adjustedStockTriple != null ? adjustedStockTriple.getThird() : BigDecimal.ZERO);
                    if (checkStock.compareTo(oldStock) == 0) {
                        stockTv.setSelected(false);
                        stockTv.setActivated(false);
                        originalStockTv.setVisibility(View.GONE);
                        diff_money_tv.setVisibility(View.GONE);
                    } else if (checkStock.compareTo(oldStock) > 0) {
                        stockTv.setSelected(false);
                        stockTv.setActivated(true);
                        originalStockTv.setText(AndroidUtil.getString(R.string.adapter_download_stock, DecimalUtil.format(oldStock) + baseUnitName));
                        originalStockTv.setBackgroundResource(R.drawable.del_line);
                        originalStockTv.setVisibility(View.VISIBLE);
                        // exchangeQuantity scales the counted quantity before oldStock, which is
                        // shown in the base unit, is subtracted. With sellPrice 3, checkStock 8
                        // and oldStock 7 the result is 3×(8−7)=3, shown as "+3" after the currency
                        // symbol. With exchangeQuantity 2 it is 3×(16−7)=27.
                        BigDecimal diffMoney = exchangeQuantity == null ? sellPrice.multiply(checkStock.subtract(oldStock)) :
                                sellPrice.multiply(checkStock.multiply(exchangeQuantity).subtract(oldStock));
                        diff_money_tv.setText(String.format("+%s%s", AppConstants.currencySymbol, DecimalUtil.format(diffMoney)));
                        diff_money_tv.setActivated(false);
                        diff_money_tv.setVisibility(View.VISIBLE);
                    } else {
                        // A shortage sets selected on the stock text and activated on the money
                        // text, which is the reverse of the surplus branch. The money is oldStock
                        // minus checkStock, so it stays positive and takes a "-" prefix.
                        stockTv.setSelected(true);
                        stockTv.setActivated(false);
                        originalStockTv.setText(AndroidUtil.getString(R.string.adapter_download_stock, DecimalUtil.format(oldStock) + baseUnitName));
                        originalStockTv.setBackgroundResource(R.drawable.del_line);
                        originalStockTv.setVisibility(View.VISIBLE);
                        BigDecimal diffMoney = exchangeQuantity == null ? sellPrice.multiply(oldStock.subtract(checkStock)) :
                                sellPrice.multiply(oldStock.subtract(checkStock.multiply(exchangeQuantity)));
                        diff_money_tv.setText(String.format("-%s%s", AppConstants.currencySymbol, DecimalUtil.format(diffMoney)));
                        diff_money_tv.setActivated(true);
                        diff_money_tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Without the permission no comparison is made, and both the downloaded stock
                    // and the money stay hidden.
                    stockTv.setSelected(false);
                    stockTv.setActivated(false);
                    originalStockTv.setVisibility(View.GONE);
                    diff_money_tv.setVisibility(View.GONE);
                }
            } else {
                // 尚未录入库存
                stockTv.setText(context.getString(R.string.has_not_check));
                // An unchecked row turns gray and still shows the downloaded stock when permitted.
                // It never shows a difference.
                stockTv.setTextColor(AndroidUtil.getColor(R.color.pp_gray));
                if (hasDiffInofPrm) {
                    originalStockTv.setText(AndroidUtil.getString(R.string.adapter_download_stock, DecimalUtil.format(oldStock) + baseUnitName));
                    originalStockTv.setVisibility(View.VISIBLE);
                } else {
                    originalStockTv.setVisibility(View.GONE);
                }
                diff_money_tv.setVisibility(View.GONE);
            }

            // This step runs last because showAdjustedStock copies the texts set above into
            // originalStockTv.
            showBatchDiff(stock, adjustedStockTriple);
        }

        /**
         * 显示调整后的库存
         */
        private void showBatchDiff(BigDecimal selectedBatchStock, Triple<BigDecimal, String, BigDecimal> lastCheckAdjustStockTriple) {
            // With no adjustment the strike-through background set above is removed. Only adjusted
            // rows keep the struck-through original text.
            if (lastCheckAdjustStockTriple == null) {
                originalStockTv.setBackgroundResource(0);
            } else {
                // For plan types outside the listed set the deduction is zero, so the shown
                // adjusted value equals the counted stock.
                BigDecimal adjustStock = selectedBatchStock == null ? lastCheckAdjustStockTriple.getFirst() : selectedBatchStock.subtract(lastCheckAdjustStockTriple.getThird());
                showAdjustedStock(lastCheckAdjustStockTriple.getSecond(), adjustStock);
            }
        }

        /**
         * 获取调整记录
         *
         * @return first:调整库存 second:单位名称 third:扣减数量
         */
        private Triple<BigDecimal, String, BigDecimal> loadAdjustTriple(long productUid, String unitName) {
            // For plan types outside the listed set, the first SaleStatisticsManager record for
            // plan, participant and product gives (updateStock, caller's unit, 0). For the listed
            // types, all ProductSellAdjust rows of the product are summed. For example, adjusts
            // (3, sub 1) and (2, sub 0.5) give (5, first row's unit or "", 1.5). Null means no
            // adjustment record.
            int planType = CategoryCache.checkPlan.getPlanType();
            String productUnitname = "";
            if (planType != -9999 && planType != -9998 && planType != -9997
                    && planType != -9991 && planType != -9994 && planType != -9993) {
                List<SdkProductCK> sdkProductCkList = SaleStatisticsManager.getInstance().query(
                        "planUid=? AND participantUid=? AND uid=?",
                        new String[]{"" + CategoryCache.checkPlan.getUid(), "" + CategoryCache.getParticipantUid(), "" + productUid});
                if (ListUtil.isNotEmpty(sdkProductCkList)) {
                    BigDecimal lastCheckStock = sdkProductCkList.get(0).getUpdateStock();
                    AppLogger.log("lastCheckAdjustStock:" + lastCheckStock);
                    return new Triple<>(lastCheckStock, unitName, BigDecimal.ZERO);
                }
                return null;
            }

            ArrayList<ProductSellAdjust> adjusts = ProductSellAdjustDao.INSTANCE.queryAdjusts("productUid=?", new String[]{"" + productUid});
            if (ListUtil.isNotEmpty(adjusts)) {
                BigDecimal stock = BigDecimal.ZERO;
                BigDecimal sub = BigDecimal.ZERO;
                for (ProductSellAdjust adjust : adjusts) {
                    stock = stock.add(adjust.getAdjustQty());
                    sub = sub.add(adjust.getSubQty());
                }
                String productUnitName = adjusts.get(0).getProductUnitName();
                if (productUnitName != null) {
                    productUnitname = productUnitName;
                }
                AppLogger.log("lastCheckAdjustStock 222:" + stock);
                return new Triple<>(stock, productUnitname, sub);
            }
            return null;
        }

        /**
         * Moves the current stock text, plus the downloaded stock when that is visible, into
         * originalStockTv with a strike-through, then shows the adjusted stock in red. When qty is
         * null and the original view was hidden, the view is still made visible with null text.
         */
        private void showAdjustedStock(String unitName, BigDecimal adjustedStock) {
            String orginalStr;
            if (qty != null) {
                orginalStr = stockTv.getText().toString();
                if (originalStockTv.getVisibility() == View.VISIBLE) {
                    orginalStr += " " + originalStockTv.getText().toString();
                }
            } else {
                if (originalStockTv.getVisibility() == View.VISIBLE) {
                    orginalStr = originalStockTv.getText().toString();
                } else {
                    orginalStr = null;
                }
            }

            stockTv.setText(context.getString(R.string.check_adjust_stock, DecimalUtil.format(adjustedStock) + unitName));
            stockTv.setTextColor(AndroidUtil.getColor(R.color.themeRed));
            originalStockTv.setText(orginalStr);
            originalStockTv.setBackgroundResource(R.drawable.del_line);
            originalStockTv.setVisibility(View.VISIBLE);
        }

        /**
         * Applies the same rule as the other adapter: null, empty and "y"/"n" values are dropped,
         * and the remaining values are joined with "-". The view is hidden when the result is
         * empty.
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
                extTv.setVisibility(View.GONE);
            }
        }
    }
}
