/*
 * Lets the user pick sub items from the groups of a combination product, then adds the chosen
 * combination to the cart, edits an existing cart line, or opens order confirmation. The product
 * arrives as JSON in the intent, and its group list is the same list object handed to
 * CombinationAdapter. The adapter's click callback runs changeBtmView, which recomputes the unit
 * price from the checked items and, through showOrHideTotalMoney, sets combinationComplete and
 * attaches or detaches the bottom buttons' listeners. The quantity field cannot be typed into; the
 * plus and minus buttons change it, and they check stock and completeness first. An isModify of
 * "1" leaves only the confirm button, which posts an edit for itemId instead of an add.
 */
package com.velsalio.bbc.productDetail.goodscombination;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarator.Constants;
import com.quarator.base.BaseActivity;
import com.quarator.base.BaseRequestBean;
import com.quarator.base.MyApplication;
import com.quarator.config.SysEnv;
import com.quarator.okhttputils.OkHttpManager;
import com.quarator.utils.ComboProductUtils;
import com.quarator.utils.GsonUtils;
import com.quarator.utils.JumpUtils;
import com.quarator.utils.StringUtils;
import com.quarator.utils.ToastUtils;
import com.quarator.views.basepopupwindow.ProductBean;
import com.bumptech.glide.Glide;
import com.velsalio.bbc.R;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品的组合类型
 * 可以复用此界面判断一个字段combineType
 */
public class GoodsCombinationActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_big_back;
    private RecyclerView rv_goods_combination;
    private CombinationAdapter mAdapter;
    /**
     * Replaced in initView by the "num" extra, and written into the quantity field only in edit
     * mode by initModifyData.
     */
    private String num = "1";//从上一个传进来的数；
    /**
     * "1" means the screen edits an existing cart line; any other value, or null, means a new
     * purchase.
     */
    private String isModify="";
    /**
     * Cart line id from the intent, sent as "itemId" so the edit request targets that line.
     */
    private String itemId="";
    private ImageView iv_shopcart;
    private TextView tv_product_name;
    private TextView tv_name;
    private Button btn_shopcart_sub;
    private Button btn_shopcart_add;
    private EditText et_shopcart_num;
    private LinearLayout ll_total_money;
    private TextView tv_total_money;
    private TextView tv_add_cart, tv_buy_now, tv_confirm;
    private TextView tv_sel_combination;

    /**
     * Price of one combination: product.price plus the add price of every checked sub item.
     * changeBtmView recomputes it, and the plus and minus buttons multiply it by the new quantity
     * without recomputing it.
     */
    double productPrice=0.0;  //当前价格
    /**
     * Its group list is shared with the adapter, so the checked flags read by changeBtmView,
     * judgeStockNum and the skus builders are the ones the user toggles.
     */
    ProductBean product;
    String name;
    String imgUrl;

    /**
     * Set only by showOrHideTotalMoney. It is true while every group has exactly its required number
     * of sub items checked, and it gates every change to the quantity.
     */
    boolean combinationComplete=false;

    @Override
    public int bindLayout() {
        return R.layout.activity_goods_combination;
    }



    @Override
    public void initView(View view) {

        // Every extra is read as a string, including the quantity and the edit flag.
        name=getIntent().getStringExtra("name");
        imgUrl=getIntent().getStringExtra("imgUrl");
        String productJson=getIntent().getStringExtra("product");
        num=getIntent().getStringExtra("num");
        isModify=getIntent().getStringExtra("isModify");
        itemId=getIntent().getStringExtra("itemId");
        // Gson returns null for a missing "product" extra, and initData then builds no adapter.
        product  = GsonUtils.buildGson().fromJson(productJson, ProductBean.class);

        // This id comes from com.quarator.home.R, and the onClick comparison must use the same one.
        rl_big_back = (RelativeLayout) view.findViewById(com.quarator.home.R.id.rl_big_back);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setText(R.string.xuanzedapei);

        rl_big_back.setOnClickListener(this);

        iv_shopcart = (ImageView) view.findViewById(R.id.iv_shopcart);
        tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
        btn_shopcart_sub = (Button) view.findViewById(R.id.btn_shopcart_sub);
        btn_shopcart_add = (Button) view.findViewById(R.id.btn_shopcart_add);
        et_shopcart_num = (EditText) view.findViewById(R.id.et_shopcart_num);

        rv_goods_combination = (RecyclerView) view.findViewById(R.id.rv_goods_combination);
        ll_total_money = (LinearLayout) view.findViewById(R.id.ll_total_money);
        tv_total_money = (TextView) view.findViewById(R.id.tv_total_money);
        tv_sel_combination = (TextView) view.findViewById(R.id.tv_sel_combination);

        tv_add_cart = (TextView) view.findViewById(R.id.tv_add_cart);
        tv_buy_now = (TextView) view.findViewById(R.id.tv_buy_now);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);

        btn_shopcart_sub.setOnClickListener(this);
        btn_shopcart_add.setOnClickListener(this);


        // Acts only on the keyboard's Done action.
        et_shopcart_num.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String num = et_shopcart_num.getText().toString();
                    if (num != null && !num.equals("")) {
                        // Checks run in order: below one resets to 1; otherwise the stock check;
                        // then completeness. Only a value that passes all three hides the
                        // keyboard, and in every case the final text is pushed to the adapter
                        // afterwards.
                        if (Integer.valueOf(num) < 1) {
                            et_shopcart_num.setText("1");
                            ToastUtils.showShort(getResources().getString(R.string.num_low_one));
                        }else if(!judgeStockNum(Long.valueOf(num))){
                                  //判断库存
                                  ToastUtils.showShort(mContext.getResources().getString(R.string.noprodut));
                        }else if(!combinationComplete){
                            //在没有选择子商品的时候不能输入数量。
                            ToastUtils.showShort(getResources().getString(R.string.sel_subgoods));
                        }else{
                            hideSoftKeyboard();
                        }
                    } else {
                        et_shopcart_num.setText("1");
                        ToastUtils.showShort(getResources().getString(R.string.num_not_null));
                    }
                    if (mAdapter != null) {
                        mAdapter.setNum(Long.valueOf(et_shopcart_num.getText().toString()));
                    }
                }
                // Returning false leaves the default Done handling to the framework.
                return false;
            }
        });
        // Disabled, so the quantity changes only through the plus and minus buttons and through
        // setText calls in this class.
        et_shopcart_num.setEnabled(false);
        /*
         * 当输入框的文字发生改变时执行的方法
         */
        et_shopcart_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty or "0" text is replaced by "1". The nested callback caused by that setText
                // sees "1" and does nothing, so the replacement does not loop.
                if (et_shopcart_num.getText().toString().equals("")
                        || et_shopcart_num.getText().toString().equals("0")) {
                    et_shopcart_num.setText("1");
                    if (mAdapter != null) {
                        mAdapter.setNum(Long.valueOf(et_shopcart_num.getText().toString()));
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        tv_product_name.setText(name);
        Glide.with(this).load(imgUrl).into(iv_shopcart);

        // Edit mode switches the bottom bar before any adapter exists.
        if(isModify!=null&&isModify.equals("1")){//修改进来的
            initModifyData();
        }


    }
    /**
     * Puts the incoming quantity in the field, then evaluates the checked flags already in the
     * parsed product, so a combination that already meets every group's count shows its total and
     * enabled button. Only the confirm button stays visible.
     */
    private void initModifyData() {
        et_shopcart_num.setText(num);
        // The adapter is created in initData, so setNum is skipped when it does not exist yet.
        if (mAdapter != null) {
            mAdapter.setNum(Long.valueOf(et_shopcart_num.getText().toString()));
        }
        changeBtmView();
        tv_confirm.setVisibility(View.VISIBLE);
        tv_buy_now.setVisibility(View.GONE);
        tv_add_cart.setVisibility(View.GONE);
    }

    /*
  * 初始化数据
  * */
    private void initData() {

        // Without a product nothing is built, and changeBtmView is never reached through the
        // adapter.
        if(product!=null) {
            if(product.getMpCombineGroupList()!=null&&product.getMpCombineGroupList().size()>0) {
                // Marks the first group with isOpen 1 before the adapter reads the list.
                product.getMpCombineGroupList().get(0).setIsOpen(1);
            }
            // The adapter also receives combineType, which this class does not read itself.
            mAdapter = new CombinationAdapter(GoodsCombinationActivity.this, product.getMpCombineGroupList(),product.combineType);
            // Seeds the adapter with the current field text, which is the passed quantity in edit
            // mode.
            mAdapter.setNum(Long.valueOf(et_shopcart_num.getText().toString()));
            rv_goods_combination.setLayoutManager(new LinearLayoutManager(this));
            rv_goods_combination.setAdapter(mAdapter);


            // The callback is the only path from the adapter back into this class.
            mAdapter.setMyOnClickListener(new CombinationAdapter.MyOnClickListener() {
                @Override
                public void OnClick() {
                    changeBtmView();
                }
            });


        }


    }

    /**
     * 当商品的组合情况信息发生变化时更新底部信息
     *
     * 还要看必选和捆绑是否都有选择，如果有出现不可购买状态
     */
    private void changeBtmView() {
        // Worked example: price 100; group A requires 1 and has one checked item adding 20; group
        // B requires 2 and has two checked items adding 5 each. productPrice becomes 130, and with
        // quantity 3 the total shows 390 formatted by numThree.
        productPrice=product.price;
        //1判断必选是不是每组都选择了
        boolean isRequirement=false;
        for(int i=0;i<product.getMpCombineGroupList().size();i++){//每一组
            int  selNum=0;
            for(int j=0;j<product.getMpCombineGroupList().get(i).getMpCombineList().size();j++){//每一个子商品
                if(product.getMpCombineGroupList().get(i).getMpCombineList().get(j).isChecked()){
                    productPrice+=product.getMpCombineGroupList().get(i).getMpCombineList().get(j).getSubAddPrice();
                    selNum++;
                }
            }

            // A group whose selectNum is null requires exactly one checked item.
            int requiredSelectNum=product.getMpCombineGroupList().get(i).getSelectNum()!=null?product.getMpCombineGroupList().get(i).getSelectNum():1;
            // Too few and too many both fail. The loop stops at the first failing group, so
            // productPrice may hold only part of the sum; it is shown only when every group
            // matches.
            if(selNum!= requiredSelectNum){
                isRequirement=false;
                break;
            }
            isRequirement=true;
        }

        // With an empty group list the loop never runs, isRequirement stays false and the buttons
        // remain disabled.
        if(isRequirement){
            // The shown total is unit price times the field's quantity.
            tv_total_money.setText("¥"+StringUtils.numThree(productPrice* Integer.valueOf(et_shopcart_num.getText().toString())));
            showOrHideTotalMoney(1);
        }else {
            showOrHideTotalMoney(0);
        }



    }



    @Override
    public void initPresenter() {

    }


    @Override
    public void resume() {

    }

    @Override
    public void doBusiness(Context mContext) {
        initData();
    }

    @Override
    public void onClick(View view) {

        // The back view's id comes from com.quarator.home.R, matching how it was looked up.
        if(view.getId()==com.quarator.home.R.id.rl_big_back) {
            finish();
        }else if(view.getId()==R.id.btn_shopcart_sub){

            String num = et_shopcart_num.getText().toString();
            if (num == null || num.equals("")) {
               return;
            }
            // One is the floor, so minus does nothing at 1 and shows no message.
            if (Integer.valueOf(num) <= 1) {
                return;
            }
            // Quantity changes are refused until every group has its required count.
            if(!combinationComplete){
                //在没有选择子商品的时候不能输入数量。
                ToastUtils.showShort(getResources().getString(R.string.sel_subgoods));
                return;
            }
            // Decrements, syncs the adapter, then redraws the total from the stored unit price.
            et_shopcart_num.setText(""+(Integer.valueOf(num)-1));
            if (mAdapter != null) {
                mAdapter.setNum(Long.valueOf(et_shopcart_num.getText().toString()));
            }
            if (tv_total_money.getVisibility() == View.VISIBLE) {
                tv_total_money.setText("¥"+ StringUtils.numThree(productPrice* Integer.valueOf(et_shopcart_num.getText().toString())));
            }


        }else if(view.getId()==R.id.btn_shopcart_add){
            String num = et_shopcart_num.getText().toString();
            if (num == null || num.equals("")) {
                return;
            }
            // Stock is checked against the current quantity, before the increment. With orderNum 2
            // and stockNum 10: at 4, 8 is below 10 so it rises to 5; at 5, 10 reaches 10 and the
            // stock message shows.
            if(!judgeStockNum(Long.valueOf(num))){
                //判断库存
                ToastUtils.showShort(mContext.getResources().getString(R.string.noprodut));
                return;
            }

            // The stock check runs first, so its message wins when both would fail.
            if(!combinationComplete){
                //在没有选择子商品的时候不能输入数量。
                ToastUtils.showShort(getResources().getString(R.string.sel_subgoods));
                return;
            }

            // Increment, adapter sync and total redraw follow the same steps as minus.
            et_shopcart_num.setText(""+(Integer.valueOf(num)+1));
            if (mAdapter != null) {
                mAdapter.setNum(Long.valueOf(et_shopcart_num.getText().toString()));
            }

            if (tv_total_money.getVisibility() == View.VISIBLE) {
                tv_total_money.setText("¥"+ StringUtils.numThree(productPrice* Integer.valueOf(et_shopcart_num.getText().toString())));
            }

        }else if(view.getId() == R.id.tv_add_cart){

            // Reachable only while combinationComplete is true, because showOrHideTotalMoney detaches this listener
            // otherwise.
            addCombo2ShopCart(product.mpId+"",Integer.valueOf(et_shopcart_num.getText().toString()),product);

        }else if(view.getId()==R.id.tv_buy_now) {
            // A null or empty stored token sends the user to login instead of order confirmation.
            if (MyApplication.getValueByKey("token", null) != null
                    && !"".equals(MyApplication.getValueByKey("token", null))) {

                Bundle mBundle=new Bundle();
                // Order confirmation gets businessType 7, plus a skus string only when the product
                // reports itself as a group product.
                mBundle.putInt("businessType",7);
                if (product.isGroupProduct()){
                    String skus = ComboProductUtils.initOrdercombProduct2Skus(product.mpId+"",Integer.valueOf(et_shopcart_num.getText().toString()),product);
                    mBundle.putString("skus",skus);
                }

                JumpUtils.ToActivity("order_confirm",mBundle);
            } else {
                JumpUtils.ToActivity("login");
            }

        }else if(view.getId() == R.id.tv_confirm){
            // The edit sends the quantity in the field and the current selection for the cart line
            // from the intent.
            editCombo2ShopCart(product.mpId+"",Integer.valueOf(et_shopcart_num.getText().toString()),product);

        }

    }

    @Override
    public void destroy() {

    }


    /**
     * 显示或隐藏底部视图
     *
     * @param show 1 显示总价并允许购买，其他值隐藏
     */
    private void showOrHideTotalMoney(int show) {
        // Besides switching visibility and colors, this sets combinationComplete and attaches or detaches the
        // click listeners. Grey buttons therefore do nothing when tapped.
        if (show == 1) {
            combinationComplete=true;
            ll_total_money.setVisibility(View.VISIBLE);
            tv_sel_combination.setVisibility(View.GONE);
            tv_add_cart.setBackgroundColor(getResources().getColor(R.color.orange));
            tv_buy_now.setBackgroundColor(getResources().getColor(R.color.theme_color));
            tv_confirm.setBackgroundColor(getResources().getColor(R.color.orange));

            tv_add_cart.setOnClickListener(this);
            tv_buy_now.setOnClickListener(this);
            tv_confirm.setOnClickListener(this);
        } else {
            combinationComplete=false;
            ll_total_money.setVisibility(View.GONE);
            tv_sel_combination.setVisibility(View.VISIBLE);
            tv_add_cart.setBackgroundColor(getResources().getColor(R.color.grey));
            tv_buy_now.setBackgroundColor(getResources().getColor(R.color.grey));
            tv_confirm.setBackgroundColor(getResources().getColor(R.color.grey));

            tv_add_cart.setOnClickListener(null);
            tv_buy_now.setOnClickListener(null);
            tv_confirm.setOnClickListener(null);
        }
    }

    /**
     * Returns false as soon as any checked sub item's orderNum times num is at least its stockNum.
     * Unchecked items, null groups and empty lists are skipped, and a null product passes.
     * Example: orderNum 3, stockNum 9, num 3 gives 9, which fails.
     */
    private  boolean judgeStockNum(long num){
        if (product!=null&&product.getMpCombineGroupList()!=null&&product.getMpCombineGroupList().size()>0){
         for (int i=0;i<product.getMpCombineGroupList().size();i++){
             if (product.getMpCombineGroupList().get(i)!=null&&product.getMpCombineGroupList().get(i).getMpCombineList()!=null&&product.getMpCombineGroupList().get(i).getMpCombineList().size()>0){
                    for (int j=0;j<product.getMpCombineGroupList().get(i).getMpCombineList().size();j++){
                        if (product.getMpCombineGroupList().get(i).getMpCombineList().get(j).isChecked()&&product.getMpCombineGroupList().get(i).getMpCombineList().get(j).getOrderNum()*num>= product.getMpCombineGroupList().get(i).getMpCombineList().get(j).getStockNum()){
                            return false;
                        }
                    }
             }

         }
        }
       return true;
    }

        //判断子商品是否选中
        private boolean isSubGoodsCheck(){
            // True at the first checked sub item in any group; false for a null product, empty
            // groups or nothing checked. Unlike changeBtmView it ignores the required count per
            // group.
            if (product!=null&&product.getMpCombineGroupList()!=null&&product.getMpCombineGroupList().size()>0){
                for (int i=0;i<product.getMpCombineGroupList().size();i++){
                    if (product.getMpCombineGroupList().get(i)!=null&&product.getMpCombineGroupList().get(i).getMpCombineList()!=null&&product.getMpCombineGroupList().get(i).getMpCombineList().size()>0){
                        for (int j=0;j<product.getMpCombineGroupList().get(i).getMpCombineList().size();j++){
                            if (product.getMpCombineGroupList().get(i).getMpCombineList().get(j).isChecked()){
                                return true;
                            }
                        }
                    }
                }
            }
           return false;
        }

    private void hideSoftKeyboard() {
        if (et_shopcart_num == null) {
            return;
        }
        // Hides the keyboard that belongs to the quantity field's window, if the service is
        // available.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(et_shopcart_num.getWindowToken(), 0);
    }








    /**
     * 添加到购物车
     */
    public void addCombo2ShopCart(String mpId, int num, ProductBean mProduct) {

        // Request body: stored token as "ut", product id, quantity as a string and the session id.
        Map<String, Object> params = new HashMap<>();
        params.put("ut", MyApplication.getValueByKey("token", null));
        params.put("mpId", mpId);
        params.put("num", String.valueOf(num));
        params.put("sessionId", SysEnv.getSessionId());
        if (mProduct != null && mProduct.getMpCombineGroupList() != null) {
           // The skus string is built from the activity's product field and carries the chosen sub
           // items with the quantity.
           String skus = ComboProductUtils.combProduct2Skus(mpId, num, product);
            params.put("skus",skus);
        }


        // Loading shows before the post and is hidden in onFinish.
        showLoading();

        OkHttpManager.postJsonAsyn(Constants.ADD_SHOPPING,new OkHttpManager.ResultCallback<BaseRequestBean>(){
            @Override
            public void onResponse(BaseRequestBean response) {
                // Only code "0" counts as success. A network error shows the request-failed message;
                // onFinish hides the loading view.
                if (response != null && "0".equals(response.code)) {
                    ToastUtils.showShort(getResources().getString(R.string.add_to_shopcart_succeeed));
                }
            }
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showToast(getString(R.string.lr_request_failed));
            }
            @Override
            public void onFailed(String code, String message) {
                super.onFailed(code, message);

                // This code gets the same message as a failed stock check; any other failure code
                // shows the server's own message.
                if ("001001003".equals(code)){
                    ToastUtils.showToast(getResources().getString(R.string.noprodut));
                }else{
                    ToastUtils.showStr(message);
                }
            }
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        },params);
    }


    /**

     修改组合商品

     */

    public void editCombo2ShopCart(String mpId, int num, ProductBean mProduct) {

        // Same parameters as the add request, plus itemId for the cart line being replaced.
        Map<String, Object> params = new HashMap<>();
        params.put("ut", MyApplication.getValueByKey("token", null));
        params.put("mpId", mpId);
        params.put("num", String.valueOf(num));
        params.put("sessionId", SysEnv.getSessionId());
        if (mProduct != null && mProduct.getMpCombineGroupList() != null) {
            String skus=ComboProductUtils.combProduct2Skus(mpId, num, mProduct);
            params.put("skus",skus );
        }
        // An empty or null itemId is still sent as given.
        params.put("itemId",itemId);

        // Unlike the add request, no loading view is shown and there is no onFinish override.
        OkHttpManager.postJsonAsyn(Constants.EDIT_SHOPPING,new OkHttpManager.ResultCallback<BaseRequestBean>() {

            @Override
            public void onFailed(String code, String message) {
                super.onFailed(code, message);

                    ToastUtils.showShort(message);
            }

            @Override
            public void onResponse(BaseRequestBean response) {
                // On code "0" a success message shows and the screen closes; other responses leave
                // it open.
                if (response != null && response.code.equals("0")) {//修改成功
                    ToastUtils.showToast(getString(R.string.midfy_succeed));
                    finish();
                }
            }
            @Override
            public void onError(Request request, Exception e) {
                // Network errors show the generic request-failed message and keep the screen open.
                ToastUtils.showToast(getString(R.string.lr_request_failed));
            }
        },params);

    }

}
