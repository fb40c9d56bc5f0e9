/*
 * Binds product cursor rows into list rows showing a cover image, name, extra attributes and up to
 * three stock figures. bindView turns the row into a Product through ProductManager, then adds the
 * counted quantity, unit, remarks, batch flag and a newStock value from optional columns. It hands
 * the Product to the Holder and to bindStock. The Holder keeps the last Product it displayed and
 * stores the image path in the NetworkImageView tag, so name and image work can be skipped for an
 * unchanged instance or path. showStock, read once from permissions, decides whether the product's
 * stock figure is masked.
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

import cn.valririo.www.android_phone_pos.webOrderSorting.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.app.RamStatic;
import cn.valririo.www.database.ProductImageDao;
import cn.valririo.www.database.ProductManager;
import cn.valririo.www.http.ApiUrls;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;

import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class LackCtgProductCursorAdapter extends CursorAdapter {
    private LayoutInflater inflater;
    /**
     * Shared instances used to turn cursor rows into products and to query cover images.
     */
    private ProductManager productHelper = ProductManager.getInstance();
    private ProductImageDao productImageHelper = ProductImageDao.getInstance();
    private boolean showStock = false;
    private Context context;

    public LackCtgProductCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        showStock = RamStatic.hasAuth(1369619075620456481L);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.adapter_lack_ctg_product, parent, false);
        Holder holder = new Holder(view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Every column read below is set on top of what cursorToProduct fills in.
        Product product = productHelper.toProduct(cursor);
        int qtyIndex = cursor.getColumnIndex("updateStock");
        // productUnitName, productUnitUid and remarks are read only in this branch, when a counted
        // quantity exists.
        if (qtyIndex > -1 && !cursor.isNull(qtyIndex)) {
            product.setQty(DecimalUtil.toBigDecimal(cursor.getString(qtyIndex)));

            int productUnitNameIndex = cursor.getColumnIndex("productUnitName");
            product.setProductUnitName(cursor.getString(productUnitNameIndex));
            product.setProductUnitUid(cursor.getLong(cursor.getColumnIndex("productUnitUid")));
            product.setRemarks(cursor.getString(cursor.getColumnIndex("remarks")));
        } else {
            // Cleared explicitly so bindStock treats the row as not counted.
            product.setQty(null);
        }

        String batchNo = cursor.getString(cursor.getColumnIndex("batchNo"));
        boolean hasBatches = StringUtils.isStringNotNull(batchNo);
        product.setHasBatches(hasBatches);

        int baseUnitNameIndex = cursor.getColumnIndex("baseUnitName");
        // Defaults to an empty string so it can be appended to formatted numbers without adding
        // text.
        String baseUnitName = "";
        if (baseUnitNameIndex > -1 && !cursor.isNull(baseUnitNameIndex)) {
            baseUnitName = cursor.getString(baseUnitNameIndex);
        }

        // Reset first so that only a non-empty newStock column sets oldStock for this row.
        product.setOldStock(null);
        int stockIndex = cursor.getColumnIndex("newStock");
        if (stockIndex > -1) {
            String stockStr = cursor.getString(stockIndex);
            if (StringUtils.isStringNotNull(stockStr)) {
                product.setOldStock(DecimalUtil.toBigDecimal(stockStr));
            }
        }


        Holder holder = (Holder) view.getTag();
        // This is a reference comparison; setProduct, with its image query and name building, is
        // skipped when the holder already holds this same instance.
        if (holder.product != product) {
            holder.setProduct(product);
        }

        bindExtAttributes(cursor, holder);

        bindStock(holder, product, baseUnitName);
    }

    /**
     * Fills three text views from two facts: whether a counted quantity exists and whether
     * oldStock (taken from newStock) exists. When counted, newStockTv shows the quantity,
     * checkedStockTv is cleared, and originalStockTv shows the old or product stock on the
     * del_line_dark background. When not counted, newStockTv is cleared and the known figure goes
     * to checkedStockTv if oldStock exists, or else to originalStockTv.
     */
    private void bindStock(Holder holder, Product product, String baseUnitName) {
        SdkProduct sdkProduct = product.getSdkProduct();

        if (product.getQty() != null) {
            String punName = product.getProductUnitName();
            // For example, qty 3 with unit "box" gives "3box"; the unit is dropped when
            // config.hideUnitName is set or the unit is null.
            String stock = DecimalUtil.format(product.getQty()) + (RamStatic.posConfig.hideUnitName || punName == null ? "" : punName);

            holder.newStockTv.setText(stock);
            holder.checkedStockTv.setText("");

            if (product.getOldStock() != null) {
                holder.originalStockTv.setText(context.getString(R.string.check_item_cnt, DecimalUtil.format(product.getOldStock()) + baseUnitName));
            } else {
                // The product's own stock is shown only with permission; otherwise "***" is
                // substituted.
                if (showStock) {
                    holder.originalStockTv.setText(context.getString(R.string.adapter_stock, DecimalUtil.format(sdkProduct.getStock()) + baseUnitName));
                } else {
                    holder.originalStockTv.setText(context.getString(R.string.adapter_stock, "***"));
                }
            }
            holder.originalStockTv.setBackgroundResource(R.drawable.del_line_dark);
        } else {
            holder.newStockTv.setText("");

            if (product.getOldStock() != null) {
                holder.originalStockTv.setText("");
                holder.checkedStockTv.setText(context.getString(R.string.check_item_cnt, DecimalUtil.format(product.getOldStock()) + baseUnitName));
            } else {
                holder.checkedStockTv.setText("");
                if (showStock) {
                    holder.originalStockTv.setText(context.getString(R.string.adapter_stock, DecimalUtil.format(sdkProduct.getStock()) + baseUnitName));
                } else {
                    holder.originalStockTv.setText(context.getString(R.string.adapter_stock, "***"));
                }
            }
            // Cleared explicitly because a recycled row may still carry the background set in the
            // counted branch.
            holder.originalStockTv.setBackgroundResource(0);
        }
    }

    /**
     * Holds the row's child views plus the Product last passed to setProduct.
     */
    class Holder {
        NetworkImageView img;
        TextView nameTv;
        TextView extTv;
        TextView checkedStockTv;
        TextView originalStockTv;
        LinearLayout nameCntLl;
        TextView newStockTv;
        RelativeLayout rootRl;
        TextView barcodeTv;
        Product product;

        Holder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * On PDA devices the name becomes name-attribute1-attribute2, skipping empty attributes;
         * for example, "Tea", "500g" and "" give "Tea-500g". On other devices only the name is
         * used. The image is loaded first, and the product is stored last.
         */
        void setProduct(Product product) {
            loadImage(product);
            SdkProduct sdkProduct = product.getSdkProduct();

            StringBuilder nameText = new StringBuilder();
            if (DeviceUtil.isPda()) {
                nameText.append(sdkProduct.getName());
                if (!TextUtils.isEmpty(sdkProduct.getAttribute1())) {
                    nameText.append("-");
                    nameText.append(sdkProduct.getAttribute1());
                }
                if (!TextUtils.isEmpty(sdkProduct.getAttribute2())) {
                    nameText.append("-");
                    nameText.append(sdkProduct.getAttribute2());
                }
            } else {
                nameText.append(sdkProduct.getName());
            }


            SpannableStringBuilder ssb = BatchNameUtil.buildName(nameText.toString(), product.getHasBatches());

            nameTv.setText(ssb);

            this.product = product;
        }

        /**
         * Queries cover images by barcode, normalises each non-empty path through ImagePathUtil,
         * and keeps one. The path last requested is stored in the view's tag.
         */
        private void loadImage(Product product) {
            List<SdkProductImage> images = productImageHelper.queryImages("barcode=? AND isCover=?", new String[]{product.getSdkProduct().getBarcode(), "1"});
            SdkProductImage img = null;
            if (images.size() > 0) {
                // The loop does not stop at the first match, so with several cover images the last
                // one with a non-empty path is used.
                for (SdkProductImage image : images) {
                    if (image.getPath() != null && !image.getPath().equals("")) {
                        String path = ImagePathUtil.getFullPath(image.getPath());
                        image.setPath(path);
                        img = image;
                    }
                }
            }

            String currImg = (String) this.img.getTag();

            this.img.setDefaultImageResId(R.drawable.product_bg_small);
            this.img.setErrorImageResId(R.drawable.product_bg_small);
            String imagePath = img != null ? img.getPath() : null;
            // With no image, the URL and tag are cleared so the default drawable shows, and a
            // later product with an image will load it.
            if (StringUtils.isNullOrEmpty(imagePath)) {
                this.img.setImageUrl(null, ManagerApp.getImageLoader());
                this.img.setTag(null);
            } else if (StringUtils.isNullOrEmpty(currImg) || !currImg.equals(img.getPath())) {
                // Only reload when the shown image differs
                String url = ApiUrls.getImageBaseUrl() + img.getPath();
                // The full URL is the API image prefix plus the stored path. The tag keeps only
                // the path, for the comparison above.
                this.img.setImageUrl(url, ManagerApp.getImageLoader());
                this.img.setTag(img.getPath());
            }
        }
    }


    /**
     * Joins attribute1 and attribute2 with "-" after dropping empty values and y/n flags; for
     * example, "Red" and "N" give "Red". On PDA devices, it also shows attribute4 as a goods
     * number in barcodeTv.
     */
    private void bindExtAttributes(Cursor cursor, Holder holder) {
        String attribute1 = cursor.getString(cursor.getColumnIndex("product.attribute1"));
        String attribute2 = cursor.getString(cursor.getColumnIndex("product.attribute2"));
        StringBuilder ext = new StringBuilder(32);

        // Empty values and plain y/n flags are not shown
        if (attribute1 != null && !attribute1.equals("") && !attribute1.equalsIgnoreCase("y") && !attribute1.equalsIgnoreCase("n")) {
            ext.append(attribute1);
        }

        if (attribute2 != null && !attribute2.equals("") && !attribute2.equalsIgnoreCase("y") && !attribute2.equalsIgnoreCase("n")) {

            if (ext.length() == 0) {
                ext.append(attribute2);
            } else {
                ext.append("-");
                ext.append(attribute2);
            }
        }

        if (ext.length() > 0) {
            holder.extTv.setText(ext.toString());
            holder.extTv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the line's space, unlike the GONE used for barcodeTv below.
            holder.extTv.setVisibility(View.INVISIBLE);
        }

        // Hidden on every bind so a recycled row does not keep the previous goods number. It is
        // shown only on PDA devices with a non-empty, optional attribute4 column.
        holder.barcodeTv.setVisibility(View.GONE);
        if (DeviceUtil.isPda()) {
            int index = cursor.getColumnIndex("attribute4");
            if (index > -1 && StringUtils.isStringNotNull(cursor.getString(index))) {
                String attr4 = context.getString(R.string.goods_number_ph, cursor.getString(index));
                holder.barcodeTv.setVisibility(View.VISIBLE);
                holder.barcodeTv.setText(attr4);
            }

        }
    }
}
