/*
 * Base screen for stocktaking collection. It resolves a product from a barcode search or a
 * selection screen, then chooses between batch entry, a quantity dialog or a one-unit quick count,
 * and saves the result through StocktakingResultDao. onCreate fetches the task helper and
 * schemeTask, and every stored row is keyed by scheme uid, task uid and product uid. Screens
 * launched from here report back through onActivityResult, which saves or adds up quantities and
 * then calls onProductAdded so the subclass can refresh. Subclasses supply the view binding
 * through inflateBinding.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivityNew;
import cn.valririo.www.android_phone_pos.androidutil.DateRangeDialog;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.webOrderSorting.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.RamStatic;
import cn.valririo.www.database.DatabaseHolder;
import cn.valririo.www.database.StocktakingSchemeTaskResultOfBatchTable;
import cn.valririo.www.database.ProductManager;
import cn.valririo.www.database.StocktakingResultDao;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateTimeUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.StocktakingSchemeTask;
import cn.valririo.www.vo.StocktakingSchemeTaskResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseCollectingActivity<T extends ViewBinding> extends BaseActivity {
    /**
     * Created in onCreate from inflateBinding and set as the content view, so it is null before
     * onCreate runs.
     */
    protected T binding;
    /**
     * Task helper taken from the ShelvesStocktakingManager instance in onCreate; the adapter takes
     * its category counts from the same source.
     */
    protected CollectingData collectManager;

    /**
     * Supplies the scheme uid and task uid used by every query and every saved result row in this
     * class.
     */
    protected StocktakingSchemeTask schemeTask;

    /**
     * Passed unchanged to the batch input and quick-collect dialogs; it stays false unless a
     * subclass changes it.
     */
    protected boolean batchMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = inflateBinding();
        setContentView(binding.getRoot());
        // Must run before anything reads schemeTask, because every save and query below
        // dereferences it.
        collectManager = ShelvesStocktakingManager.Companion.getInstance().requireTaskHelper();
        schemeTask = collectManager.getSchemeTask();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 8 returns a chosen SdkProduct and sends it through chooseProduct as a non-case
        // product, so the batch checks still apply.
        if (requestCode == 8) {
            if (resultCode == Activity.RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");
                chooseProduct(sdkProduct, false);
            }
        } else if (requestCode == 295) {
            if (resultCode == Activity.RESULT_OK) {
                List<Product> products = new ArrayList<>();
                // The result holds either a single product or a list of them. Each one is added
                // onto its stored quantity, then onProductAdded is called once with null because
                // several rows may have changed.
                if (data.getBooleanExtra("colorSizeBatchSelect", false)) {
                    products.addAll((List<Product>) data.getSerializableExtra("colorSizeBatchProducts"));
                } else {
                    products.add(((Product) data.getSerializableExtra("product")));
                }
                for (Product product : products) {
                    accumulateProduct(product);
                }
                onProductAdded(null, true);
            }
        } else if (requestCode == 103) {
            if (resultCode == Activity.RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                // Request 103 saves the returned product's own quantity as is; unlike
                // accumulateProduct, it is not added to any stored quantity.
                StocktakingSchemeTaskResult stocktakingSchemeTaskResult = new StocktakingSchemeTaskResult(schemeTask.getSchemeUid(), schemeTask.getUid(), product.getSdkProduct());
                stocktakingSchemeTaskResult.setQuantity(product.getQty());
                stocktakingSchemeTaskResult.setCreateDatetime(DateTimeUtil.getDateTimeStr());
                stocktakingSchemeTaskResult.setSysUpdateDatetime(DateTimeUtil.getDateTimeStr());
                StocktakingResultDao.getInstance().save(stocktakingSchemeTaskResult);
                onProductAdded(product, true);
            }
        } else if (requestCode == 198) {
            // Requests 198 and 238 notify the subclass whatever the resultCode, so it refreshes
            // even after a cancel.
            onProductAdded(null, true);
        } else if (requestCode == 238) {
            onProductAdded(null, true);
        } else if (requestCode == 239) {
            if (resultCode == Activity.RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("sdkProduct");
                // Request 239 reads the batch total for this task and product from the batch
                // table. A null total means nothing is saved and no notification is sent.
                BigDecimal batchQuantity = StocktakingSchemeTaskResultOfBatchTable.INSTANCE.queryQuantity(schemeTask.getUid(), sdkProduct.getUid());
                if (batchQuantity != null) {
                    Product product = new Product(sdkProduct, batchQuantity);
                    StocktakingSchemeTaskResult stocktakingSchemeTaskResult = new StocktakingSchemeTaskResult(schemeTask.getSchemeUid(), schemeTask.getUid(), sdkProduct);
                    stocktakingSchemeTaskResult.setQuantity(batchQuantity);
                    stocktakingSchemeTaskResult.setCreateDatetime(DateTimeUtil.getDateTimeStr());
                    stocktakingSchemeTaskResult.setSysUpdateDatetime(DateTimeUtil.getDateTimeStr());
                    StocktakingResultDao.getInstance().save(stocktakingSchemeTaskResult);
                    onProductAdded(product, true);
                }
            }
        }
    }

    /**
     * Adds the incoming quantity to the stored row for this task and product, or saves it as is
     * when no row exists. For example, stored 4 plus incoming 3 saves 7.
     */
    public void accumulateProduct(Product product) {
        SdkProduct sdkProduct = product.getSdkProduct();
        BigDecimal quantity = product.getQty();
        List<StocktakingSchemeTaskResult> oldResults = StocktakingResultDao.getInstance().query(
                "schemeUid=? AND schemeTaskUid=? AND uid=?",
                new String[]{
                        String.valueOf(schemeTask.getSchemeUid()),
                        String.valueOf(schemeTask.getUid()),
                        String.valueOf(sdkProduct.getUid())
                });
        if (ListUtil.isNotEmpty(oldResults)) {
            // The stored row becomes the base, so the product data carried over comes from it
            // rather than from the incoming product.
            product = oldResults.get(0).convertToProduct();
            product.setQty(product.getQty().add(quantity));
        }
        StocktakingSchemeTaskResult stocktakingSchemeTaskResult = new StocktakingSchemeTaskResult(schemeTask.getSchemeUid(), schemeTask.getUid(), product.getSdkProduct());
        stocktakingSchemeTaskResult.setQuantity(product.getQty());
        stocktakingSchemeTaskResult.setCreateDatetime(DateTimeUtil.getDateTimeStr());
        stocktakingSchemeTaskResult.setSysUpdateDatetime(DateTimeUtil.getDateTimeStr());
        StocktakingResultDao.getInstance().save(stocktakingSchemeTaskResult);
    }

    /**
     * Counts the enabled batches of this product where batch management is on. More than zero
     * sends the product down the batch path; otherwise it goes straight to addProduct.
     */
    public void chooseProduct(SdkProduct sdkProduct, boolean isCaseProduct) {
        if (DatabaseHolder.countRows(
                "productcommonattribute pca JOIN productBatch pb ON (pca.productUid=pb.productUid AND pb.enabled=1)",
                "pca.productUid=? AND pca.enableBatch=1", new String[]{sdkProduct.getUid() + ""}) > 0) {
            if (AppConfig.batchEnabled) {
                // Case products, and any product when collectInputMode is 0, get the full batch
                // input; the rest get batch quick collect.
                if (isCaseProduct || AppConfig.collectInputMode == 0) {
                    DateRangeDialog.startBatchInput(this, sdkProduct, 3, batchMode);
                } else {
                    DateRangeDialog.startBatchQuickCollect(this, sdkProduct, 3, batchMode);
                }
            } else {
                // With the batch switch off, a batch-managed product still gets counted, just
                // without a batch.
                showToast(R.string.batch_switch_is_turned_off);
                addProduct(sdkProduct, isCaseProduct);
            }
        } else {
            addProduct(sdkProduct, isCaseProduct);
        }
    }

    /**
     * In quick scan mode (non-case and collectInputMode != 0), each call counts one unit and saves
     * at once: no stored row gives 1, stored 4 gives 5. Otherwise the quantity dialog opens,
     * prefilled from the stored row if there is one.
     */
    public void addProduct(SdkProduct sdkProduct, boolean isCaseProduct) {
        Product product = new Product(sdkProduct, null);
        if (!isCaseProduct && AppConfig.collectInputMode != 0) {
            // needClear becomes true only when a stored row was found, so the quantity is set to 1
            // only on the first scan of the product.
            boolean needClear = false;
            List<StocktakingSchemeTaskResult> oldResults = StocktakingResultDao.getInstance().query(
                    "schemeUid=? AND schemeTaskUid=? AND uid=?",
                    new String[]{
                            String.valueOf(schemeTask.getSchemeUid()),
                            String.valueOf(schemeTask.getUid()),
                            String.valueOf(sdkProduct.getUid())
                    });
            if (ListUtil.isNotEmpty(oldResults)) {
                product = oldResults.get(0).convertToProduct();
                product.setQty(product.getQty().add(BigDecimal.ONE));
                needClear = true;
            }
            if (!needClear) {
                product.setQty(BigDecimal.ONE);
            }
            StocktakingSchemeTaskResult stocktakingSchemeTaskResult = new StocktakingSchemeTaskResult(schemeTask.getSchemeUid(), schemeTask.getUid(), product.getSdkProduct());
            stocktakingSchemeTaskResult.setQuantity(product.getQty());
            stocktakingSchemeTaskResult.setCreateDatetime(DateTimeUtil.getDateTimeStr());
            stocktakingSchemeTaskResult.setSysUpdateDatetime(DateTimeUtil.getDateTimeStr());
            StocktakingResultDao.getInstance().save(stocktakingSchemeTaskResult);
            // added is false on this path, which tells the subclass the count came from a quick
            // scan rather than a returned screen.
            onProductAdded(product, false);
        } else {
            List<StocktakingSchemeTaskResult> oldResults = StocktakingResultDao.getInstance().query(
                    "schemeUid=? AND schemeTaskUid=? AND uid=?",
                    new String[]{
                            String.valueOf(schemeTask.getSchemeUid()),
                            String.valueOf(schemeTask.getUid()),
                            String.valueOf(sdkProduct.getUid())
                    });
            if (ListUtil.isNotEmpty(oldResults)) {
                product = oldResults.get(0).convertToProduct();
            }
            // Nothing is saved on this path; the dialog receives the product, prefilled with the
            // stored row's data when one exists.
            DateRangeDialog.startQuantityInput(this, product, 0);
        }
    }

    /**
     * Null or empty barcodes are ignored, and a null cursor returns without any feedback.
     */
    public void searchByBarcode(String barcode) {
        if (TextUtils.isEmpty(barcode)) {
            return;
        }

        ProductManager manager = ProductManager.getInstance();
        Cursor cursor = manager.searchProducts(barcode, 1,
                100,
                RamStatic.stocktakingConfig.collectType);
        if (cursor == null) {
            return;
        }
        // Zero matches show the not-found dialog and record a failed scan. Any match records a
        // successful scan before branching on the count.
        if (cursor.getCount() == 0) {
            showProductNotFound(barcode);
            ClickGuard.onScanFail();
        } else {
            ClickGuard.onScanSuccess();
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                Product pp = manager.toProduct(cursor);
                // A case product opens DateRangeDialog.open instead of chooseProduct. The cursor
                // is closed here because the early return skips the close at the end.
                if (pp.getSdkProduct().getIsCaseProduct() == 1) {
                    DateRangeDialog.open(this, pp);
                    cursor.close();
                    return;
                }
                chooseProduct(pp.getSdkProduct(), false);
            } else {
                // Several matches open the selection screen with the barcode prefilled, so the
                // user can pick one.
                Intent intent = new Intent(this, PopProductSelectActivity.class);
                intent.putExtra("searchType", 1);
                intent.putExtra("preBarcode", barcode);
                intent.putExtra("target", 2);
                DateRangeDialog.startProductSelect(this, intent);
            }
        }
        cursor.close();
    }

    /**
     * 子类应该覆盖此方法来自行处理添加商品
     */
    protected void onProductAdded(Product product, boolean added) {
    }

    /**
     * The isActive flag allows only one not-found dialog at a time. It is cleared here, and
     * cancel, confirm and dismiss each set it back.
     */
    protected void showProductNotFound(final String searchBarcode) {
        if (!isActive) {
            return;
        }

        isActive = false;

        WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(getString(R.string.barcode_product_not_found, searchBarcode));
        warningDialogFragment.setNegativeText(getString(R.string.skip));
        warningDialogFragment.setConfirmText(getString(R.string.menu_product_add));
        warningDialogFragment.setDialogListener(new BaseDialogFragment.DialogListener() {
            @Override
            public void onCancel() {
                isActive = true;
            }

            @Override
            public void onConfirm(Intent data) {
                isActive = true;
                // Adding a product requires this cashier permission
                if (RamStatic.cashierData.getLoginCashier().hasAuth(1393235727077015344L)) {
                    openAddProduct(searchBarcode);
                } else {
                    // Without the permission, an authorisation dialog asks for the same permission
                    // id. Success opens the add screen, and cancelling does nothing.
                    AuthDialogFragment fragment = AuthDialogFragment.newInstance(new long[]{1393235727077015344L});
                    fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthSuccess(SdkCashier loginMember) {
                            openAddProduct(searchBarcode);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    fragment.show(BaseCollectingActivity.this);
                }
            }

            @Override
            public void onDismiss() {
                isActive = true;
            }
        });
        warningDialogFragment.show(this);
    }

    /**
     * 打开商品属性选择
     */
    protected void openAttributeSelect(String attribute) {
        Intent intent = new Intent(BaseCollectingActivity.this, PopProductSelectActivityNew.class);
        intent.putExtra("attribute5", attribute);
        intent.putExtra("target", 1003);
        DateRangeDialog.startProductSelectNew(this, intent);
    }

    /**
     * 打开商品选择
     */
    protected void openProductSelect(String value, int searchType, String valueName) {
        Intent intent = new Intent(this, PopProductSelectActivity.class);
        intent.putExtra("searchType", searchType);
        intent.putExtra(valueName, value);
        intent.putExtra("target", 2);
        DateRangeDialog.startProductSelect(this, intent);
    }

    /**
     * 打开新增商品
     */
    protected void openAddProduct(String barcode) {
        DateRangeDialog.startProductAdd(this, barcode);
    }

    /**
     * Called once from onCreate, before setContentView; the returned binding's root becomes the
     * screen.
     */
    protected abstract T inflateBinding();
}
