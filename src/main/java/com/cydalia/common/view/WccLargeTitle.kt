/*
 * Renders a header row with a back icon, a top-left title and a centred title by inflating a
 * layout into this ConstraintLayout. Construction runs in a fixed order: inflate, look up the
 * three child views, copy the leftLargeTitle and centerTitle attributes into them, then attach the
 * back click handler. A click first calls the optional listener, then closes the hosting Activity
 * when finishing is enabled.
 */
package com.cydalia.common.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.cydalia.common.R

/**
 * WccLargeTitle:通用大标题组件
 * Desc : 大标题组件，包含返回按钮、左上标题和居中标题
 * Note : 对应xml属性为 leftLargeTitle，centerTitle
 **/
class WccLargeTitle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    private lateinit var leftTitleView : TextView           //左上标题
    private lateinit var centerTitleView : TextView         //居中标题
    private lateinit var backImageView : ImageView              //返回图标
    /**
     * Both titles start as empty strings, so with no AttributeSet both views are set to empty
     * text. When attributes exist but one is absent, getString returns null and that view keeps
     * the text from the layout.
     */
    private var leftTitle : String? = ""                        //自定义属性，左上标题文字
    private var centerTitle :String? = ""                       //自定义属性，居中标题文字

    private var finishOnBack : Boolean = true                   //点击返回按钮时关闭当前页面,默认关闭
    private var leftBackListener : ( (View) ->Unit)? = null     //左上返回按钮点击监听回调

    init {
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the children just added to it.
        val rootView = LayoutInflater.from(context).inflate(R.layout.view_wcc_large_title, this, true)
        leftTitleView = rootView.findViewById(R.id.wccLargeTitle_tv_leftTitle)
        centerTitleView = rootView.findViewById(R.id.wccLargeTitle_tv_middleTitle)
        backImageView = rootView.findViewById(R.id.wccLargeTitle_iv_back)

        readAttributes(attrs)                                   //根据自定义属性设置初始值
        bindBackClick()                                         //绑定返回按钮
    }

    fun readAttributes(attrs: AttributeSet?){
        attrs?.let{
            val typeArray = context.obtainStyledAttributes(it,R.styleable.WccLargeTitle)
            leftTitle = typeArray.getString(R.styleable.WccLargeTitle_leftLargeTitle)
            centerTitle = typeArray.getString(R.styleable.WccLargeTitle_centerTitle)
            typeArray.recycle()
        }

        leftTitle?.let { leftTitleView.text = it }
        centerTitle?.let { centerTitleView.text = it }
    }

    fun bindBackClick(){
        backImageView.setOnClickListener {
            leftBackListener?.invoke(it)
            // The listener runs before finish. With a context that is not an Activity, such as a
            // wrapped one, nothing is finished.
            if ((context is Activity) && finishOnBack){
                (context as Activity).finish()
            }
        }
    }

    fun setCenterTitleText(@StringRes id:Int){
        centerTitleView.setText(id)
    }

    /**
     * The listener is read at click time, so setting it after construction still takes effect, and
     * a later call replaces the earlier one.
     */
    fun setLeftBackListener(block: (View) -> Unit){
        leftBackListener = block
    }

    fun setLeftTitleText(@StringRes id:Int){
        leftTitleView.setText(id)
    }
}
