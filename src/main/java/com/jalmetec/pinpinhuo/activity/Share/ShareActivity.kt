/*
 * Invitation screen that starts two separate HTTP requests from onCreate and has a share button
 * that opens ShareCardDialog with the user's name. The first request fills the invite count,
 * earnings and score labels, falling back to "-" on failure. The second builds the ranking rows:
 * each row is inflated by its own AsyncTask in the background, then bound and appended to the
 * rankingList layout in onPostExecute on the main thread. The ranking progress bar is hidden
 * whether that request succeeds or fails.
 */
package com.jalmetec.pinpinhuo.activity.Share

import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.Ranking
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.tools.ui.AnimUtil
import com.jalmetec.pinpinhuo.util.StringUtil
import com.jalmetec.pinpinhuo.util.UserUtils
import com.jalmetec.pinpinhuo.view.dialog.ShareCardDialog

class ShareActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share)

        supportActionBar?.hide()
        setTranslucentStatus2()
        setTitle("副业赚大钱")

        loadMyData()
        rankingList()
        findViewById<ImageView>(R.id.shareBtn).setOnClickListener {
            // An empty name is passed when no user info has been loaded.
            ShareCardDialog(this, UserUtils.mUserInfo?.name ?: "").show()
        }

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        AnimUtil.setBtnZoomAnim( findViewById<ImageView>(R.id.shareBtn))
    }

    private fun loadMyData(){
        HttpHelp.getInviteEarnings(object: IHttpCallback {
            override fun onSucess(base: BaseModel?) {
                // Stores the string found under "data" in the model's data field before the labels
                // below read their keys from the model.
                base?.let {
                    it.data = it.getString("data")
                }
                // 邀请人数
                findViewById<TextView>(R.id.totalInviters).text = base?.getString("peopleNum") ?: "-"
                // 累计收益
                findViewById<TextView>(R.id.earnings).text = base?.getString("amount") ?: "-"
                // 积分
                findViewById<TextView>(R.id.earningsIntegral).text = base?.getString("score") ?: "-"
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                findViewById<TextView>(R.id.totalInviters).text = "-"
                findViewById<TextView>(R.id.earnings).text = "-"
                findViewById<TextView>(R.id.earningsIntegral).text = "-"
            }
        })
    }

    private fun rankingList(){
        HttpHelp.getRankingList(object : IHttpCallback{
            override fun onSucess(base: BaseModel?) {
                // The list is null when base is null; then no rows are added, but the spinner is
                // still hidden.
                val dataList = base?.parseArray("data", Ranking::class.java)
                dataList?.let { this@ShareActivity.addList(it) }
                findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
            }
        })
    }

    private fun addList(dataList: List<Ranking>){
        for(ranking in dataList){
            // Uses one task per ranking entry. Plain execute uses the serial default executor, so
            // rows are appended in list order.
            val asyncTask = object: AsyncTask<Ranking, Void, View>(){
                override fun doInBackground(vararg params: Ranking?): View {
                    return View.inflate(this@ShareActivity, R.layout.item_ranking, null)
                }

                override fun onPostExecute(view: View?) {
                    view?.findViewById<TextView>(R.id.index)?.let {
                        // The rank shown comes from the position in the list, so the third entry
                        // displays "3".
                        it.text = "${dataList.indexOf(ranking) + 1}"
                    }
                    view?.findViewById<TextView>(R.id.name)?.let {
                        it.text = StringUtil.hiddenEndStr(ranking.mobile, "*", 7)
                    }
                    view?.findViewById<TextView>(R.id.invitationNum)?.let {
                        // A missing invite count or reward is shown as "0".
                        it.text = ranking.peopleNum ?: "0"
                    }
                    view?.findViewById<TextView>(R.id.reward)?.let {
                        it.text = ranking.amount ?: "0"
                    }
                    findViewById<LinearLayout>(R.id.rankingList).addView(view)
                }
            }
            // Nothing is passed to execute; each task uses the ranking captured from this loop
            // iteration instead.
            asyncTask.execute()
        }
    }

}
