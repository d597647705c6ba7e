package com.cydalia.page.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.login.LoginHandler
import com.cydalia.R
import com.cydalia.common.base.BaseVMActivity
import com.cydalia.page.account.fragment.CodeFastLoginFragment
import com.cydalia.page.account.model.CodeFastLoginModel

/**
 * Phone binding of a new user who came in through a third-party account: the code login fragment in
 * its bind mode logs in (or registers) with the phone and binds the third-party account. The result
 * goes back to LoginActivity (request 4) with the extras LoginActivity.loginResult reads.
 */
class BindPhoneActivity : BaseVMActivity<CodeFastLoginModel>(), LoginHandler {

    override fun getLayoutResId() = R.layout.activity_bind_phone

    override fun initView() {
        // A recreated activity gets its fragment back from the fragment manager.
        if (supportFragmentManager.findFragmentById(R.id.bindPhone_frameLayout) != null) return
        val fragment = CodeFastLoginFragment.createWithLoginInfo(
            intent.getIntExtra("thirdLoginType", -1), intent.getStringExtra("openId"),
            intent.getStringExtra("accessToken"), intent.getStringExtra("unionId"),
            intent.getStringExtra("nickName"), intent.getStringExtra("sex"), intent.getStringExtra("headImgUrl")
        )
        supportFragmentManager.beginTransaction().add(R.id.bindPhone_frameLayout, fragment).commit()
    }

    override fun initData() {}

    override fun initListener() {}

    override fun onViewReady() {}

    override fun loginResult(type: Int, loginName: String, phone: String, imgUrl: String, accountId: Int) {
        setResult(type, Intent().putExtra("loginName", loginName).putExtra("loginAccountPhone", phone)
            .putExtra("loginAccountHeadImg", imgUrl))
        finish()
    }

    // The bind mode hides the switch to password login and keeps no account between fragments.
    override fun changeLoginType(type: Int, name: String) {}

    override fun sendVerifyCode(name: String) {}

    override fun getAccount(): String = ""

    override fun getToken(): String = ""

    override fun setToken(token: String) {}

    companion object {
        /**
         * From an Activity the screen answers request 4; extra is not used by this screen. The order is
         * the one LoginActivity.submitThirdLogin passes through LoginModel.startBindPhone.
         */
        fun start(context: Context, thirdLoginType: Int, openId: String?, accessToken: String?, unionId: String?,
                  nickName: String?, sex: String?, extra: String?, headImgUrl: String?) {
            val intent = Intent(context, BindPhoneActivity::class.java).putExtra("thirdLoginType", thirdLoginType)
                .putExtra("openId", openId).putExtra("nickName", nickName).putExtra("unionId", unionId)
                .putExtra("headImgUrl", headImgUrl).putExtra("accessToken", accessToken).putExtra("sex", sex)
            if (context is Activity) context.startActivityForResult(intent, 4) else context.startActivity(intent)
        }
    }
}
