package cn.valririo.www.android_phone_pos.activity

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.R
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.database.ProductImageDao
import cn.valririo.www.http.ApiUrls
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.StringUtils
import cn.valririo.www.vo.SdkProductImage
import com.android.volley.toolbox.NetworkImageView

class TaskDetailNewActivity : BaseActivity(), View.OnClickListener {
    /**
     * 商品列表的ViewHolder
     */
    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        
        /**
         * Bound to the main looper, so posted runnables run on the UI thread.
         */
        private val handler = Handler(Looper.getMainLooper())

        // 一秒后执行 timeoutRunnable
        private fun postPendingLoad() {
            handler.postDelayed(timeoutRunnable, 1000L)
        }

        fun cancelPendingLoad() {
            // Removes every pending post of timeoutRunnable, so a load queued by postPendingLoad
            // does not run after this call.
            handler.removeCallbacks(timeoutRunnable)
        }

        private fun loadImageByBarcode(barcode: String) {
            itemView.findViewById<NetworkImageView>(R.id.img).defaultImageResId = AndroidUtil.getPlaceholderResId()
            itemView.findViewById<NetworkImageView>(R.id.img).errorImageResId = AndroidUtil.getPlaceholderResId()
            val images = ProductImageDao.getInstance().query("barcode=? AND isCover=?", arrayOf(barcode, "1"))

            var cover: SdkProductImage? = null
            
            if (images.size > 0) {
                // When several cover rows have a path, the last one wins. Its path is resolved in
                // place on the queried object.
                for (image in images) {
                    if (!image.path.isNullOrEmpty()) {
                        image.path = ImagePathUtil.resolvePath(image.path)
                        cover = image
                    }
                }
            }

            // 如果tag不为空，并且tag就是图片的地址，说明已经取到了，就不用再取了
            val tag: String? = itemView.findViewById<NetworkImageView>(R.id.img).tag as? String
            // With no usable cover, clear both the URL and the tag, so a recycled view drops the
            // previous item's image and a later bind cannot match a stale tag.
            if (StringUtils.isNullOrEmpty(cover?.path)) {
                itemView.findViewById<NetworkImageView>(R.id.img).setImageUrl(null, ManagerApp.getImageLoader())
                itemView.findViewById<NetworkImageView>(R.id.img).tag = null
            } else {
                // The tag holds the resolved path last passed to setImageUrl. A matching tag means
                // this view already shows that cover, so it returns without requesting it again.
                if (!StringUtils.isNullOrEmpty(tag)) {
                    if (tag == cover!!.path) {
                        return
                    }
                }

                val imgUrl = ApiUrls.getImageBaseUrl() + cover!!.path
                itemView.findViewById<NetworkImageView>(R.id.img).setImageUrl(imgUrl, ManagerApp.getImageLoader())
                itemView.findViewById<NetworkImageView>(R.id.img).tag = cover!!.path
            }
        }
    }
    companion object
}
