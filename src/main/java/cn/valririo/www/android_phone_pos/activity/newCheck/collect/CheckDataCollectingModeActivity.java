/*
 * Runs a shelf stocktaking collection screen: it refreshes local stock and product data when the
 * last sync is over five minutes old, then builds a four-page collector (product list, scanner,
 * camera, category) and records each product found from a scanned barcode. Data loading is chained
 * through Otto responses in onHttpRespond: paged stock rows are fetched first, then pending
 * products, and only then does initAfterDataReady prepare the stocktaking manager and call init.
 * Barcodes arrive either as Otto InputEvents or as Enter keys on the keyword field, and both paths
 * end in onBarcodeScanned. Collected items live in collectManager and are either submitted with a
 * remark, cleared on exit, or abandoned by sending the task back to new on the server.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil;
import cn.valririo.www.android_phone_pos.androidutil.DateRangeDialog;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode.BaseCheckingFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.databinding.ActivityCheckCollectIngBinding;
import cn.valririo.www.android_phone_pos.view.AppFragmentPageAdapter;
import cn.valririo.www.android_phone_pos.view.OrderPopupWindow;
import cn.valririo.www.android_phone_pos.webOrderSorting.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.app.RamStatic;
import cn.valririo.www.api.StockApi;
import cn.valririo.www.database.ProductManager;
import cn.valririo.www.database.ProductStockTable;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.ApiUrls;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.setting.CardSettings;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.vo.SdkProduct;

import com.android.volley.Response;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckDataCollectingModeActivity extends BaseCollectingActivity {
    /**
     * Read once from RamStatic when the activity is created; the page and menu handlers copy it
     * into locals.
     */
    private boolean cameraLightFlag;
    private List<Fragment> fragments;
    /**
     * Holds the most recent menu popup so the shared click listener can dismiss it after handling
     * a tap.
     */
    private PopupWindow menuPopup;
    private ProductStockTable productStockCache = ProductStockTable.getInstance();
    /**
     * Paging cursor for stock downloads: 0 requests the first page, later pages start from the id
     * of the last row received.
     */
    private int lastStockId = 0;

    /**
     * Every later use casts binding to ActivityCheckCollectIngBinding, so createBinding must keep
     * returning that type.
     */
    @Override
    protected ViewBinding inflateBinding() {
        return createBinding();
    }

    protected ActivityCheckCollectIngBinding createBinding() {
        return ActivityCheckCollectIngBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // abortCreate is set by the base class; when it is true the rest of setup is skipped and
        // no title bar is built.
        if (abortCreate) {
            return;
        }
        initTitleBar();

        // delayInit is a base-class flag, set only after the title bar is ready.
        delayInit = true;
        cameraLightFlag = RamStatic.isCameraLightEnabled();
    }

    /**
     * Chooses between a full data reload and an immediate init, based on how long ago StockApi
     * last synced; the base result is returned either way.
     */
    @Override
    protected boolean checkAndReload() {
        // MINUTE_IN_MILLIS * 5 is 300000 ms, so a sync 400000 ms ago reloads while one 200000 ms
        // ago goes straight to init.
        if (System.currentTimeMillis() - StockApi.lastSyncTime > DateUtils.MINUTE_IN_MILLIS * 5) {
            //重置缓存标识
            StockApi.lastSyncTime = System.currentTimeMillis();
            // The sync time is stamped before loading starts, so reopening the screen during the
            // reload will not trigger a second one.
            prepareReload();
            //先重置商品数据同步的缓存
            StockApi.resetSync();

            //商品库存数据重新拉取
            productStockCache.clear();
            // The cache is cleared and the cursor reset together, so the first page request starts
            // from id 0 into an empty table.
            lastStockId = 0;
            loadProductStocks();
        } else {
            init();
        }

        return super.checkAndReload();
    }

    /**
     * Builds the whole screen once data is ready; setupViewPager must run before
     * setupTitleAndActions and any menu use, since those read the fragments list.
     */
    private void init() {
        hideLoading();

        setupViewPager();
        
        setupTitleAndActions();

        setupKeywordInput();

        showMoreTip();
    }

    /**
     * Called only after stock rows and pending products are stored; init runs from the prepare
     * callback and never runs if prepare does not report success.
     */
    private void initAfterDataReady() {
        //所有数据拉取完成再执行后续操作
        ShelvesStocktakingManager.Companion.getInstance().prepare(new CollectingData.Callback() {
            @Override
            public void onSuccess() {
                CheckDataCollectingModeActivity.this.init();
            }
        });
    }

    /**
     * Page order is list, scanner, camera, category; switchToFragment and the instanceof checks
     * find pages by type, not by index.
     */
    private void setupViewPager() {
        fragments = new ArrayList<>(2);
        fragments.add(ProductsCollectFragment.Companion.newInstance());
        fragments.add(ScannerCollectFragment.Companion.newInstance());
        fragments.add(CameraCollectFragment.newInstance());
        fragments.add(CtgCollectFragment.newInstance());
        ((ActivityCheckCollectIngBinding) binding).svp.setAdapter(new AppFragmentPageAdapter(getSupportFragmentManager(), fragments));
        ((ActivityCheckCollectIngBinding) binding).svp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Only the camera page shows the light icon, and only on devices with a
                // flashlight; it also gets the scan background color while every other page uses
                // the primary color.
                if (fragments.get(i) instanceof CameraCollectFragment) {
                    if (ClickGuard.hasFlashLight()) {
                        ((ActivityCheckCollectIngBinding) binding).lightIv.setVisibility(View.VISIBLE);
                    } else {
                        ((ActivityCheckCollectIngBinding) binding).lightIv.setVisibility(View.INVISIBLE);
                    }
                    ((ActivityCheckCollectIngBinding) binding).titleBar.setBackgroundColor(AndroidUtil.getColor(R.color.check_scan_bg));

                    boolean light = cameraLightFlag;
                } else {
                    ((ActivityCheckCollectIngBinding) binding).titleBar.setBackgroundColor(AndroidUtil.getColor(deadline.statebutton.R.color.colorPrimary));
                    ((ActivityCheckCollectIngBinding) binding).lightIv.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Shows the shelf name, wires commit and menu buttons, and fills the summary line from
     * collectManager.
     */
    private void setupTitleAndActions() {
        ((ActivityCheckCollectIngBinding) binding).titleTv.setText(schemeTask.getShelvesName());
        ((ActivityCheckCollectIngBinding) binding).commitTv.setOnClickListener(this::onCommitClick);
        ((ActivityCheckCollectIngBinding) binding).rightIv.setOnClickListener(this::onMenuClick);

        // getSummary returns two numbers: the first is shown as an integer and the second through
        // DecimalUtil.format, both inserted into an HTML string resource.
        var pairs = collectManager.getSummary();
        ((ActivityCheckCollectIngBinding) binding).summaryTv.setText(Html.fromHtml(getString(R.string.collect_summary_bottom, pairs[0].intValue(), DecimalUtil.format(pairs[1]))));
    }

    /**
     * Submission only starts when something was collected; the remark popup's result comes back
     * through onActivityResult with request code 278.
     */
    private void onCommitClick(View v) {
        if (ListUtil.isNotEmpty(collectManager.getCollectedItems())) {
            startActivityForResult(new Intent(this, PopCollectRemark.class), 278);
        } else {
            showToast(R.string.check_collect_submit_warn);
        }
    }

    private void onMenuClick(View v) {
        showMenuPopup();
    }

    /**
     * Selects the first page whose fragment is an instance of fCls, without smooth scrolling; if
     * none matches, the current page stays.
     */
    private void switchToFragment(Class<? extends Fragment> fCls) {
        for (int i = 0; i < fragments.size(); i++) {
            if (fCls.isInstance(fragments.get(i))) {
                ((ActivityCheckCollectIngBinding) binding).svp.setCurrentItem(i, false);
                break;
            }
        }
    }

    /**
     * Shows a full-screen tip over the window when the setting allows; -1 width and height are
     * MATCH_PARENT.
     */
    private void showMoreTip() {
        if (!CardSettings.shouldShowCollectMoreTip()) {
            return;
        }
        View view = View.inflate(this, R.layout.pop_check_data_collecting_more_tip, null);

        OrderPopupWindow popupWindow = new OrderPopupWindow(view, -1, -1);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);

        View container = view.findViewById(com.google.android.material.R.id.container);
        // Tapping the tip both dismisses it and stores false, so it is not shown on later visits.
        container.setOnClickListener(v -> dismissTip(popupWindow, v));
    }


    private static void dismissTip(OrderPopupWindow popupWindow, View v) {
        CardSettings.setShowCollectMoreTip(false);
        popupWindow.dismiss();
    }

    /**
     * The title back button and the hardware back key both open the exit popup with request code
     * 193, so leaving always goes through that choice.
     */
    @Override
    public void onTitleLeftClick(View v) {
        startActivityForResult(new Intent(this, PopCollectExit.class), 193);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so the default finish never happens without the exit popup's
        // answer.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivityForResult(new Intent(this, PopCollectExit.class), 193);

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adds the product and persists it asynchronously; the summary and the visible page are
     * refreshed only after the save reports success.
     */
    @Override
    protected void onProductAdded(Product product, boolean needToBatch) {
        collectManager.addProduct(product);
        collectManager.save(new CollectingData.Callback() {
            @Override
            public void onSuccess() {
                var pairs = collectManager.getSummary();
                ((ActivityCheckCollectIngBinding) binding).summaryTv.setText(Html.fromHtml(getString(R.string.collect_summary_bottom, pairs[0].intValue(), DecimalUtil.format(pairs[1]))));

                if (ListUtil.isNotEmpty(fragments)) {
                    // Only the fragment on screen is refreshed, matched by type against the four
                    // page classes.
                    Fragment fragment = fragments.get(((ActivityCheckCollectIngBinding) binding).svp.getCurrentItem());
                    if (fragment instanceof ScannerCollectFragment) {
                        ((ScannerCollectFragment) fragment).refresh();
                    } else if (fragment instanceof CameraCollectFragment) {
                        ((CameraCollectFragment) fragment).refresh();
                    } else if (fragment instanceof CtgCollectFragment) {
                        ((CtgCollectFragment) fragment).refresh();
                    } else if (fragment instanceof ProductsCollectFragment) {
                        ((ProductsCollectFragment) fragment).refresh();
                    }
                }
            }
        });
    }

    /**
     * Otto subscriber for input events; only types 0 and 9 are treated as barcode input, and blank
     * data is ignored.
     */
    @Subscribe
    public void onInputEvent(InputEvent inputEvent) {
        if (inputEvent.type == 0 || inputEvent.type == 9) {
            String result = inputEvent.data;
            if (StringUtils.isStringNotNull(result)) {
                result = result.trim();
                String finalResult = result;

                // The lookup touches views and dialogs, so it is posted to the UI thread in case
                // the event was delivered on another thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onBarcodeScanned(finalResult);
                    }
                });
            }
        }
    }

    /**
     * Request 278 submits with the remark extra; request 193 finishes on RESULT_OK without
     * clearing collected data, while result code 1 asks for confirmation and then clears data
     * before finishing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 278) {
            if (resultCode == Activity.RESULT_OK) {
                submitStockTaking(data.getStringExtra("remark"));
            }
        } else if (requestCode == 193) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            } else if (resultCode == 1) {
                // Confirming this warning is the only path in this handler that calls
                // collectManager.clearData before finishing.
                WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance("\u9000\u51fa\u672c\u6b21\u91c7\u96c6\u4e14\u4e0d\u4fdd\u7559\u6570\u636e\u5c06\u6e05\u9664\u8be5\u6536\u94f6\u5458\u5728\u672c\u673a\u4e0a\u9762\u7684\u6240\u6709\u672a\u63d0\u4ea4\u7684\u91c7\u96c6\u6570\u636e");
                dialogFragment.setDialogListener(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onConfirm(Intent data) {
                        collectManager.clearData();
                        finish();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
                dialogFragment.show(this);
            }
        }
    }

    /**
     * Builds a fresh popup menu on each call; the decor view is passed as parent only for layout
     * parameters and the view is not attached to it.
     */
    private void showMenuPopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.pop_collect_menu, (ViewGroup) getWindow().getDecorView(), false);

        TextView tvScannerMode = popupView.findViewById(R.id.scanner_mode_tv);
        TextView tvCameraMode = popupView.findViewById(R.id.camera_mode_tv);
        TextView tvCtgMode = popupView.findViewById(R.id.ctg_mode_tv);
        TextView tvListMode = popupView.findViewById(R.id.list_mode_tv);

        TextView tvAutoAdd = popupView.findViewById(R.id.auto_add_tv);
        TextView tvManualInput = popupView.findViewById(R.id.manual_input_tv);
        TextView tvHideZeroStockProduct = popupView.findViewById(R.id.hide_zero_stock_tv);
        LinearLayout llHideZeroStockProduct = popupView.findViewById(R.id.hide_zero_stock_ll);

        TextView tvSearch = popupView.findViewById(R.id.search_tv);

        popupView.findViewById(R.id.exit_dv);
        TextView tvExit = popupView.findViewById(R.id.exit_tv);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.scanner_mode_tv:
                        // The title bar and light icon are also set here, because switching to the
                        // page already on screen fires no page-selected callback.
                        switchToFragment(ScannerCollectFragment.class);

                        //改变主界面的颜色
                        ((ActivityCheckCollectIngBinding) binding).titleBar.setBackgroundColor(AndroidUtil.getColor(deadline.statebutton.R.color.colorPrimary));
                        ((ActivityCheckCollectIngBinding) binding).lightIv.setVisibility(View.INVISIBLE);
                        break;


                    case R.id.camera_mode_tv:
                        // The camera case sets the light icon and color before switching, for the
                        // same reason as the other mode cases.
                        var isOn = cameraLightFlag;
                        if (ClickGuard.hasFlashLight()) {
                            ((ActivityCheckCollectIngBinding) binding).lightIv.setVisibility(View.VISIBLE);
                        } else {
                            ((ActivityCheckCollectIngBinding) binding).lightIv.setVisibility(View.INVISIBLE);
                        }

                        //改变主界面颜色
                        ((ActivityCheckCollectIngBinding) binding).titleBar.setBackgroundColor(AndroidUtil.getColor(R.color.check_scan_bg));


                        switchToFragment(CameraCollectFragment.class);
                        break;

                    case R.id.ctg_mode_tv:
                        switchToFragment(CtgCollectFragment.class);

                        //改变主界面的颜色
                        ((ActivityCheckCollectIngBinding) binding).titleBar.setBackgroundColor(AndroidUtil.getColor(deadline.statebutton.R.color.colorPrimary));
                        ((ActivityCheckCollectIngBinding) binding).lightIv.setVisibility(View.INVISIBLE);
                        break;

                    case R.id.list_mode_tv:
                        switchToFragment(ProductsCollectFragment.class);

                        //改变主界面的颜色
                        ((ActivityCheckCollectIngBinding) binding).titleBar.setBackgroundColor(AndroidUtil.getColor(deadline.statebutton.R.color.colorPrimary));
                        ((ActivityCheckCollectIngBinding) binding).lightIv.setVisibility(View.INVISIBLE);
                        break;

                    // The mode is written both to stored settings and to AppConfig, so the running
                    // session sees it without rereading settings.
                    case R.id.auto_add_tv:
                        //设置模式为自动累加
                        CardSettings.setCollectInputMode(1);
                        AppConfig.collectInputMode = 1;
                        break;
                    case R.id.manual_input_tv:
                        if (isModeRestricted()) {
                            // Returning here skips menuPopup.dismiss, so in a restricted mode the
                            // menu stays open and the input mode is unchanged.
                            return;
                        }
                        //设置模式为手动输入
                        CardSettings.setCollectInputMode(0);
                        AppConfig.collectInputMode = 0;
                        break;

                    case R.id.hide_zero_stock_tv:
                        // batchMode is the base-class flag used as the hide-zero-stock state; the
                        // new value is pushed to every BaseCheckingFragment page and announced by
                        // toast.
                        batchMode = !batchMode;
                        for (var fragment : fragments) {
                            if (fragment instanceof BaseCheckingFragment) {
                                ((BaseCheckingFragment) fragment).setHideZeroStock(batchMode);
                            }
                        }
                        showToast(batchMode ? getString(R.string.check_hide_zero_stock_product_hide) : getString(R.string.check_hide_zero_stock_product_show));
                        break;

                    case R.id.search_tv:
                        if (isModeRestricted()) {
                            showToast(R.string.cur_mode_not_support);
                            // As with manual input, a restricted mode leaves the menu open, here
                            // with a toast explaining why.
                            return;
                        }
                        var searchIntent = new Intent(CheckDataCollectingModeActivity.this, CollectProductSearchActivity.class);
                        startActivityForResult(searchIntent, 198);
                        break;

                    case R.id.exit_tv:
                        confirmAbandon();
                        break;
                }
                // Reached by every case that ends in break, so every completed action closes the
                // menu.
                menuPopup.dismiss();
            }
        };
        tvScannerMode.setOnClickListener(onClickListener);
        tvCameraMode.setOnClickListener(onClickListener);
        tvCtgMode.setOnClickListener(onClickListener);
        tvListMode.setOnClickListener(onClickListener);
        tvAutoAdd.setOnClickListener(onClickListener);
        tvManualInput.setOnClickListener(onClickListener);
        tvHideZeroStockProduct.setOnClickListener(onClickListener);
        tvSearch.setOnClickListener(onClickListener);
        tvExit.setOnClickListener(onClickListener);

        // Exactly one of the two input-mode entries ends up activated: auto when collectInputMode
        // is 1, manual for any other value.
        tvAutoAdd.setActivated(false);
        tvManualInput.setActivated(false);

        if (AppConfig.collectInputMode == 1) {
            tvAutoAdd.setActivated(true);
        } else {
            tvManualInput.setActivated(true);
        }

        tvHideZeroStockProduct.setActivated(batchMode);

        // The mode entries are all reset and then the one matching the visible page's fragment
        // type is activated.
        tvScannerMode.setActivated(false);
        tvCameraMode.setActivated(false);
        tvCtgMode.setActivated(false);
        tvListMode.setActivated(false);
        var fragment = fragments.get(((ActivityCheckCollectIngBinding) binding).svp.getCurrentItem());
        if (fragment instanceof ScannerCollectFragment) {
            tvScannerMode.setActivated(true);
        } else if (fragment instanceof CameraCollectFragment) {
            tvCameraMode.setActivated(true);
        } else if (fragment instanceof CtgCollectFragment) {
            tvCtgMode.setActivated(true);
        } else if (fragment instanceof ProductsCollectFragment) {
            tvListMode.setActivated(true);
        }

        menuPopup = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // A transparent background together with outside-touchable and focusable lets a tap
        // outside close the popup.
        menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuPopup.setOutsideTouchable(true);
        menuPopup.setFocusable(true);
        if (Build.VERSION.SDK_INT >= 21) {
            //设置z轴高度
            menuPopup.setElevation(10.0f);
        }
        // The window is dimmed to 0.7 while the menu shows, and the dismiss listener restores it
        // to 1.
        menuPopup.showAsDropDown(((ActivityCheckCollectIngBinding) binding).rightIv, -10, -25);
        setBackgroundAlpha(0.7f);
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });

    }

    /**
     * Two confirmation dialogs are chained; only confirming both calls backToNewTask, and
     * cancelling either one does nothing.
     */
    private void confirmAbandon() {
        WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance("\u786e\u8ba4\u4f5c\u5e9f\u6b64\u91c7\u96c6\u8ba1\u5212\uff1f");
        dialogFragment.setDialogListener(new BaseDialogFragment.DialogListener() {
            @Override
            public void onConfirm(Intent data) {
                WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance("\u8bf7\u518d\u6b21\u786e\u8ba4\u4f5c\u5e9f\u6b64\u91c7\u96c6\u8ba1\u5212\uff1f");
                dialogFragment.setDialogListener(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onConfirm(Intent data) {
                        backToNewTask();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
                dialogFragment.show(CheckDataCollectingModeActivity.this);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
            }
        });
        dialogFragment.show(this);
    }

    /**
     * 条码扫描后需要处理的工作
     * 1、判断条码系统内是否存在，不存在提示否则弹出选择界面
     */
    protected void onBarcodeScanned(String barcode) {
        // Empty input returns before the keyword field is cleared, unlike every other path through
        // this method.
        if (TextUtils.isEmpty(barcode)) {
            return;
        }
        barcode = StringUtils.normalize(barcode);
        Cursor cursor;
        // With local search, three lookups run in order with search types 4, 6 and 5, each limited
        // to 100 rows, and a later one runs only when the earlier cursor is null or empty.
        if (DeviceUtil.isLocalSearchEnabled()) {
            ProductManager productManager = ProductManager.getInstance();
            cursor = productManager.searchProducts(barcode, 4, 100, RamStatic.posConfig.searchMode);
            if (cursor != null && cursor.getCount() != 0) {
                ClickGuard.onScanSuccess();

                // Type 4: one match is added directly, several open a product chooser with the
                // preBarcode key.
                if (cursor.getCount() == 1) {
                    addSingleProduct(cursor);
                } else {
                    openProductSelect(barcode, 4, "preBarcode");
                }
            } else {
                closeCursor(cursor);

                cursor = productManager.searchProducts(barcode, 6, 100, RamStatic.posConfig.searchMode);
                if (cursor != null && cursor.getCount() != 0) {
                    ClickGuard.onScanSuccess();

                    // Type 6: any match opens attribute selection for this barcode.
                    openAttributeSelect(barcode);
                } else {
                    closeCursor(cursor);

                    cursor = productManager.searchProducts(barcode, 5, 100, RamStatic.posConfig.searchMode);

                    // Type 5: one match is added directly and several open attribute selection;
                    // this branch does not call ClickGuard.onScanSuccess.
                    if (cursor != null && cursor.getCount() != 0) {
                        if (cursor.getCount() == 1) {
                            addSingleProduct(cursor);
                        } else {
                            openAttributeSelect(barcode);
                        }
                    } else {
                        // No type matched, so the not-found message is shown and the scan counts
                        // as failed.
                        closeCursor(cursor);
                        showProductNotFound(barcode);
                        ClickGuard.onScanFail();
                    }
                }
            }

            // Closes whichever cursor the chain ended with.
            if (cursor != null) {
                cursor.close();
            }
        } else {
            // Without local search the barcode is looked up through searchByBarcode instead.
            searchByBarcode(barcode);
        }

        // The field is cleared on a later pass of the message queue, after this scan has been
        // handled.
        clearKeywordLater();
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Takes the first row as the product; a row whose isCaseProduct is 1 opens DateRangeDialog
     * instead of being chosen.
     */
    private void addSingleProduct(Cursor cursor) {
        cursor.moveToFirst();
        Product product = ProductManager.getInstance().toProduct(cursor);

        if (product.getSdkProduct().getIsCaseProduct() == 1) {
            DateRangeDialog.open(this, product);
            cursor.close();
            return;
        }

        chooseProduct(product.getSdkProduct(), false);
    }

    private void clearKeywordLater() {
        ((ActivityCheckCollectIngBinding) binding).keywordEt.post(() -> clearKeywordInput());
    }

    /**
     * Empties the field and puts the caret at the start, so the next scan starts on a blank field.
     */
    private void clearKeywordInput() {
        ((ActivityCheckCollectIngBinding) binding).keywordEt.setText("");
        ((ActivityCheckCollectIngBinding) binding).keywordEt.requestFocus();
        ((ActivityCheckCollectIngBinding) binding).keywordEt.setSelection(0);
        ((ActivityCheckCollectIngBinding) binding).keywordEt.requestFocus();
    }

    /**
     * 提交盘点数据
     */
    protected void submitStockTaking(String remark) {
        // Sends the collected results with login credentials, cashier uid, scheme task uid and
        // remark.
        String url = ApiUrls.buildUrl(ApiUrls.getBaseUrl(), "pos/v1/shelvesStockTaking/submitStockTakingResult");
        // The shared commonParams map is copied into a new HashMap so adding request fields never
        // alters it.
        Map<String, Object> data = new HashMap<>(ApiUrls.commonParams);
        data.put("account", RamStatic.loginAccount.account);
        data.put("password", RamStatic.loginAccount.password);
        data.put("cashierUid", RamStatic.cashierData.getLoginCashier().getUid());
        data.put("schemeTaskUid", schemeTask.getUid()); // 盘点计划的uid
        data.put("results", collectManager.getResults());
        data.put("remark", remark);

        ApiRequest request = new ApiRequest<>(url, data, null, "pos/v1/shelvesStockTaking/submitStockTakingResult");
        ManagerApp.getRequestQueue().add(request);

        // On success, local data is cleared and RESULT_OK is returned before finishing; a response
        // that is not a success leaves data and screen as they are.
        request.setResponseListener((Response.Listener<ApiRespondData<ApiRespondData>>) data1 -> {
            if (data1.isSuccess()) {
                collectManager.clearData();
                setResult(RESULT_OK);

                finish();
            }
        }).setErrorListener(volleyError -> {
            CheckDataCollectingModeActivity.this.hideLoading();
            showToast(R.string.api_error);
        });
    }

    /**
     * 撤销盘点计划，恢复为新建状态
     */
    protected void backToNewTask() {
        // Same request pattern as submission, without results or remark; on success the local
        // collection is cleared and the screen closes with RESULT_OK.
        String url = ApiUrls.buildUrl(ApiUrls.getBaseUrl(), "pos/v1/shelvesStockTaking/backStockTakingTaskToNew");
        Map<String, Object> data = new HashMap<>(ApiUrls.commonParams);
        data.put("account", RamStatic.loginAccount.account);
        data.put("password", RamStatic.loginAccount.password);
        data.put("cashierUid", RamStatic.cashierData.getLoginCashier().getUid());
        data.put("schemeTaskUid", schemeTask.getUid());

        ApiRequest request = new ApiRequest<>(url, data, null, "pos/v1/shelvesStockTaking/backStockTakingTaskToNew");
        ManagerApp.getRequestQueue().add(request);

        request.setResponseListener((Response.Listener<ApiRespondData<ApiRespondData>>) data1 -> {
            if (data1.isSuccess()) {
                collectManager.clearData();
                setResult(RESULT_OK);

                finish();
            }
        }).setErrorListener(volleyError -> {
            CheckDataCollectingModeActivity.this.hideLoading();
            showToast(R.string.api_error);
        });
    }

    /**
     * The loading tag is tag plus update-stock, the same string onHttpRespond compares against to
     * find stock pages.
     */
    private void loadProductStocks() {
        StockApi.requestProductStocks(tag, lastStockId);
        showLoading(tag + "update-stock");
    }

    /**
     * Otto subscriber that drives the reload chain; failed responses are ignored, and the two tag
     * checks are independent ifs, not else-if.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        if (apiRespondData.isSuccess()) {
            if (apiRespondData.getTag().equals(tag + "update-stock")) {
                ProductStock[] pss = (ProductStock[]) apiRespondData.getResult();
                AppLogger.log("productStocks.size = " + pss.length);
                productStockCache.insert(pss);
                // 满1000条说明还有下一页，从最后一条的id继续拉取
                if (pss.length == 1000) {
                    // Example: a full page whose last row has id 1042 triggers a request from
                    // 1042; a page of 350 rows ends paging.
                    lastStockId = pss[pss.length - 1].getId();
                    loadProductStocks();
                } else {
                    // finishInsert runs only after the last, shorter page, so a result of exactly
                    // 1000 rows always asks for one more page.
                    productStockCache.finishInsert();
                    
                    // queryPendingProducts returning true means a product request was issued, so
                    // the chain waits for its queryProductsByUids response instead of finishing.
                    boolean res = StockApi.queryPendingProducts(tag);
                    if (res) {
                        showLoading(tag + "queryProductsByUids");
                    } else {
                        StockApi.stopSync(); //停止所有商品更新的任务
                        initAfterDataReady();
                    }
                }
            }
            if (apiRespondData.getTag().endsWith("queryProductsByUids")) {
                SdkProduct[] sdkProducts = (SdkProduct[]) apiRespondData.getResult();

                // Each product page is saved before asking for more, so nothing is lost when the
                // chain ends.
                ProductManager.getInstance().saveProducts(sdkProducts);
                // The sync is stopped and init runs only when no further product request was
                // issued.
                boolean res = StockApi.queryPendingProducts(tag);
                if (!res) {
                    StockApi.stopSync(); //停止所有商品更新的任务
                    initAfterDataReady();
                }
            }
        }
    }

    /**
     * TYPE_NULL keeps the input method from treating the field as editable text, while hardware
     * key events still reach the key listener.
     */
    private void setupKeywordInput() {
        ((ActivityCheckCollectIngBinding) binding).keywordEt.setInputType(InputType.TYPE_NULL);
        ((ActivityCheckCollectIngBinding) binding).keywordEt.setOnKeyListener((v, keyCode, event) -> onScanKey(v, keyCode, event));

        clearKeywordLater();
    }

    /**
     * Enter, numpad Enter and DPAD center act as end-of-scan keys; all other keys return false so
     * their characters still reach the field.
     */
    private boolean onScanKey(View v, int keyCode, KeyEvent event) {
        AppLogger.log("setOnKeyListener....keyCode=" + keyCode + "......action=" + event.getAction());
        int curPosition = ((ActivityCheckCollectIngBinding) binding).svp.getCurrentItem();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                // Only the key-down event is handled; the matching key-up falls to break and is
                // consumed without action.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The camera page is left out, so Enter there does nothing but is still
                    // consumed.
                    if (fragments.get(curPosition) instanceof CtgCollectFragment || fragments.get(curPosition) instanceof ProductsCollectFragment || fragments.get(curPosition) instanceof ScannerCollectFragment) {
                        // Manager accounts and accounts without sale permission are stopped with a
                        // toast before any lookup.
                        if (RamStatic.loginAccount.isManagerAccount()) {
                            showToast(R.string.manager_account_can_not_sale);
                            return true;
                        }

                        if (!AppConfig.saleAllowed) {
                            ManagerApp.getInstance().showToast(R.string.account_can_not_sale);
                            return true;
                        }

                        // Example: " 12 34'\n" is trimmed to "12 34'", loses the quote to become
                        // "12 34", and after removing spaces becomes "1234".
                        String barcode = ((ActivityCheckCollectIngBinding) binding).keywordEt.getText().toString().trim().replace("'", "").replace("\"", "").replace("\n", "").replace("\r", "").trim().replace(" ", "");
                        barcode = StringUtils.normalize(barcode);

                        if (StringUtils.isStringNotNull(barcode)) {
                            onBarcodeScanned(barcode);
                        }
                    }
                    return true;
                }
                break;
            default:
                return false;
        }
        return true;
    }
}
