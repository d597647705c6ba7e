package app.di;

import com.cydalia.page.account.model.CodeFastLoginModel;
import com.cydalia.page.account.model.CodeForModifyModel;
import com.cydalia.page.account.model.FindPwdModel;
import com.cydalia.page.account.model.LoginModel;
import com.cydalia.page.account.model.OldAccountBindModel;
import com.cydalia.page.account.model.PasswordLoginModel;
import com.cydalia.page.account.model.PointRecordViewModel;
import com.cydalia.page.account.model.PwdResetModel;
import com.cydalia.page.account.repository.NewPhoneNBindModel;
import com.cydalia.page.express.model.AllExpressModel;
import com.cydalia.page.express.model.ExpressResultViewModel;
import com.cydalia.page.express.model.ExpressSearchModel;
import com.cydalia.page.follow.vm.FollowGoodsListViewModel;
import com.cydalia.page.follow.vm.FollowStoreListViewModel;
import com.cydalia.page.main.model.CitySelectModel;
import com.cydalia.page.main.model.CooperationModel;
import com.cydalia.page.main.model.HistoryExpressModel;
import com.cydalia.page.main.model.HistoryGoodsViewModel;
import com.cydalia.page.main.model.HomeModel;
import com.cydalia.page.main.model.HomeNewsViewModel;
import com.cydalia.page.main.model.MainViewModel;
import com.cydalia.page.main.model.MineModel;
import com.cydalia.page.notice.model.NoticeCenterModel;
import com.cydalia.page.notice.model.NoticeDetailModel;
import com.cydalia.page.price.viewmodel.ComparePriceViewModel;
import com.cydalia.page.price.viewmodel.NormalProductViewModel;
import com.cydalia.page.price.viewmodel.RbCodeViewModel;
import com.cydalia.page.search.CpsViewModel;
import com.cydalia.page.search.SearchGoodsViewModel;
import com.cydalia.page.search.result.SearchGoodsResultViewModel;
import com.cydalia.page.setting.model.AboutUsModel;
import com.cydalia.page.setting.model.AccountSecurityModel;
import com.cydalia.page.setting.model.CancellationApplyModel;
import com.cydalia.page.setting.model.SettingModel;
import com.cydalia.page.splash.SplashViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import j.b.c.e.b;
import j.b.c.e.c;
import j.b.c.e.d_2;

import org.koin.core.definition.Kind;

// Registers every view model of the app as a Koin factory definition.
public final class AppModule2 extends Lambda implements Function1 {
    /**
     * Single shared instance. The lambda holds no state, so every caller that runs it as a module
     * body gets the same set of registrations.
     */
    public static final AppModule2 INSTANCE = new AppModule2();

    /**
     * Adds one definition per view model to $receiver, in the order below. Each block uses only
     * its own locals, so blocks can be reordered or removed without affecting the others. To add a
     * view model, copy a whole block and change the factory and the class literal together.
     */
    public final void registerDefinitions(j.b.c.i.a $receiver) {
        // Factories expose their singleton under either instance or INSTANCE, depending on the
        // class. Use the field name each factory declares.
        MainViewModelFactory mainViewModelFactory = MainViewModelFactory.instance;
        c definitionFactory = c.a;
        // Kind.Factory makes Koin build a fresh object on every request instead of caching one.
        // Two screens asking for the same view model type therefore never share state. Every block
        // below uses this same kind.
        Kind kind = Kind.Factory;
        // Reflection.getOrCreateKotlinClass turns the Java class literal into the KClass that
        // Kotlin-side code expects. The class here and the factory on the next line must name the
        // same model, and nothing in this method checks that they agree.
        b mainViewModelDefenition = new b(null, null, Reflection.getOrCreateKotlinClass(MainViewModel.class));
        mainViewModelDefenition.n(mainViewModelFactory);
        // The kind is set after the factory and before the definition reaches $receiver.a, so both
        // are in place when it is registered.
        mainViewModelDefenition.o(kind);
        // Each registration gets its own new d_2 object rather than one shared across all blocks.
        $receiver.a(mainViewModelDefenition, new d_2(false, false, 1, null));
        // Runs only after $receiver.a has taken the definition. Every block below keeps this
        // order.
        j.b.b.a.b.a.a(mainViewModelDefenition);


        SplashViewModelFactory splashViewModelFactory = SplashViewModelFactory.instance;
        c definitionFactory1 = c.a;
        Kind kind1 = Kind.Factory;
        b splashViewModelDefenition = new b(null, null, Reflection.getOrCreateKotlinClass(SplashViewModel.class));
        splashViewModelDefenition.n(splashViewModelFactory);
        splashViewModelDefenition.o(kind1);
        $receiver.a(splashViewModelDefenition, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(splashViewModelDefenition);


        CodeFastLoginModelFactory mCodeFastLoginModelFactory = CodeFastLoginModelFactory.INSTANCE;
        c definitionFactory2 = c.a;
        Kind kind2 = Kind.Factory;
        b mainViewModelDefenition2 = new b(null, null, Reflection.getOrCreateKotlinClass(CodeFastLoginModel.class));
        mainViewModelDefenition2.n(mCodeFastLoginModelFactory);
        mainViewModelDefenition2.o(kind2);
        $receiver.a(mainViewModelDefenition2, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(mainViewModelDefenition2);

        PasswordLoginModelFactory mPasswordLoginModelFactory = PasswordLoginModelFactory.INSTANCE;
        c definitionFactory3 = c.a;
        Kind kind3 = Kind.Factory;
        b splashViewModelDefenition3 = new b(null, null, Reflection.getOrCreateKotlinClass(PasswordLoginModel.class));
        splashViewModelDefenition3.n(mPasswordLoginModelFactory);
        splashViewModelDefenition3.o(kind3);
        $receiver.a(splashViewModelDefenition3, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(splashViewModelDefenition3);



        FindPwdModelFactory mainViewModelFactory4 = FindPwdModelFactory.INSTANCE;
        c definitionFactory4 = c.a;
        Kind kind4 = Kind.Factory;
        b mainViewModelDefenition4 = new b(null, null, Reflection.getOrCreateKotlinClass(FindPwdModel.class));
        mainViewModelDefenition4.n(mainViewModelFactory4);
        mainViewModelDefenition4.o(kind4);
        $receiver.a(mainViewModelDefenition4, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(mainViewModelDefenition4);


        PwdResetModelFactory mainViewModelFactory5 = PwdResetModelFactory.INSTANCE;
        c definitionFactory5 = c.a;
        Kind kind5 = Kind.Factory;
        b mainViewModelDefenition5 = new b(null, null, Reflection.getOrCreateKotlinClass(PwdResetModel.class));
        mainViewModelDefenition5.n(mainViewModelFactory5);
        mainViewModelDefenition5.o(kind5);
        $receiver.a(mainViewModelDefenition5, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(mainViewModelDefenition5);

        AboutUsModelFactory mainViewModelFactory6 = AboutUsModelFactory.INSTANCE;
        c definitionFactory6 = c.a;
        Kind kind6 = Kind.Factory;
        b mainViewModelDefenition6 = new b(null, null, Reflection.getOrCreateKotlinClass(AboutUsModel.class));
        mainViewModelDefenition6.n(mainViewModelFactory6);
        mainViewModelDefenition6.o(kind6);
        $receiver.a(mainViewModelDefenition6, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(mainViewModelDefenition6);

        SettingModelFactory mainViewModelFactory7 = SettingModelFactory.INSTANCE;
        c definitionFactory7 = c.a;
        Kind kind7 = Kind.Factory;
        b mainViewModelDefenition7 = new b(null, null, Reflection.getOrCreateKotlinClass(SettingModel.class));
        mainViewModelDefenition7.n(mainViewModelFactory7);
        mainViewModelDefenition7.o(kind7);
        $receiver.a(mainViewModelDefenition7, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(mainViewModelDefenition7);


        // The local zRegisterViewModel holds CitySelectModelFactory. Go by the type, not the name.
        CitySelectModelFactory zRegisterViewModel = CitySelectModelFactory.instance;
        c definitionFactory8 = c.a;
        Kind kind8 = Kind.Factory;
        b mainViewModelDefenition8 = new b(null, null, Reflection.getOrCreateKotlinClass(CitySelectModel.class));
        mainViewModelDefenition8.n(zRegisterViewModel);
        mainViewModelDefenition8.o(kind8);
        $receiver.a(mainViewModelDefenition8, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(mainViewModelDefenition8);


        HomeModelFactory homeModelFactory = HomeModelFactory.INSTANCE;
        c definitionFactory9 = c.a;
        Kind kind9 = Kind.Factory;
        b homeModelDefinition = new b(null, null, Reflection.getOrCreateKotlinClass(HomeModel.class));
        homeModelDefinition.n(homeModelFactory);
        homeModelDefinition.o(kind9);
        $receiver.a(homeModelDefinition, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(homeModelDefinition);


        ComparePriceViewModelFactory comparePriceViewModel = ComparePriceViewModelFactory.INSTANCE;
        c definitionFactory10 = c.a;
        Kind kind10 = Kind.Factory;
        b zcomparePriceViewModel = new b(null, null, Reflection.getOrCreateKotlinClass(ComparePriceViewModel.class));
        zcomparePriceViewModel.n(comparePriceViewModel);
        zcomparePriceViewModel.o(kind10);
        $receiver.a(zcomparePriceViewModel, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(zcomparePriceViewModel);


        RbCodeViewModelFactory mrbCodeViewModel = RbCodeViewModelFactory.INSTANCE;
        c definitionFactory11 = c.a;
        Kind kind11 = Kind.Factory;
        b rbCodeViewModel = new b(null, null, Reflection.getOrCreateKotlinClass(RbCodeViewModel.class));
        rbCodeViewModel.n(mrbCodeViewModel);
        rbCodeViewModel.o(kind11);
        $receiver.a(rbCodeViewModel, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(rbCodeViewModel);

        NormalProductViewModelFactory normalProductViewModel = NormalProductViewModelFactory.INSTANCE;
        c definitionFactory12 = c.a;
        Kind kind12 = Kind.Factory;
        b normalProductViewModel2 = new b(null, null, Reflection.getOrCreateKotlinClass(NormalProductViewModel.class));
        normalProductViewModel2.n(normalProductViewModel);
        normalProductViewModel2.o(kind12);
        $receiver.a(normalProductViewModel2, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(normalProductViewModel2);


        SearchGoodsViewModelFactory searchGoodsViewModel = SearchGoodsViewModelFactory.INSTANCE;
        c definitionFactory13 = c.a;
        Kind kind13 = Kind.Factory;
        b searchGoodsViewModel2 = new b(null, null, Reflection.getOrCreateKotlinClass(SearchGoodsViewModel.class));
        searchGoodsViewModel2.n(searchGoodsViewModel);
        searchGoodsViewModel2.o(kind13);
        $receiver.a(searchGoodsViewModel2, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(searchGoodsViewModel2);

        CpsViewModelFactory cpsViewModel = CpsViewModelFactory.INSTANCE;
        c definitionFactory14 = c.a;
        Kind kind14 = Kind.Factory;
        b cpsViewModel2 = new b(null, null, Reflection.getOrCreateKotlinClass(CpsViewModel.class));
        cpsViewModel2.n(cpsViewModel);
        cpsViewModel2.o(kind14);
        $receiver.a(cpsViewModel2, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(cpsViewModel2);

        SearchGoodsResultViewModelFactory searchGoodsResultViewModel = SearchGoodsResultViewModelFactory.INSTANCE;
        c definitionFactory15 = c.a;
        Kind kind15 = Kind.Factory;
        b searchGoodsResultViewModel2 = new b(null, null, Reflection.getOrCreateKotlinClass(SearchGoodsResultViewModel.class));
        searchGoodsResultViewModel2.n(searchGoodsResultViewModel);
        searchGoodsResultViewModel2.o(kind15);
        $receiver.a(searchGoodsResultViewModel2, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(searchGoodsResultViewModel2);

        ExpressSearchModelFactory expressViewModel = ExpressSearchModelFactory.INSTANCE;
        c definitionFactory16 = c.a;
        Kind kind16 = Kind.Factory;
        b expressViewModel2 = new b(null, null, Reflection.getOrCreateKotlinClass(ExpressSearchModel.class));
        expressViewModel2.n(expressViewModel);
        expressViewModel2.o(kind16);
        $receiver.a(expressViewModel2, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(expressViewModel2);

        LoginModelFactory loginModelFactory = LoginModelFactory.INSTANCE;
        c definitionFactory17 = c.a;
        Kind kind17 = Kind.Factory;
        b loginModelDefinition = new b(null, null, Reflection.getOrCreateKotlinClass(LoginModel.class));
        loginModelDefinition.n(loginModelFactory);
        loginModelDefinition.o(kind17);
        $receiver.a(loginModelDefinition, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(loginModelDefinition);


        AllExpressModelFactory allExpressViewModel = AllExpressModelFactory.instance;
        c definitionFactory18 = c.a;
        Kind kind18 = Kind.Factory;
        b allExpressViewModel2 = new b(null, null, Reflection.getOrCreateKotlinClass(AllExpressModel.class));
        allExpressViewModel2.n(allExpressViewModel);
        allExpressViewModel2.o(kind18);
        $receiver.a(allExpressViewModel2, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(allExpressViewModel2);

        ExpressResultViewModelFactory expressResultViewModel = ExpressResultViewModelFactory.instance;
        c definitionFactory19 = c.a;
        Kind kind19 = Kind.Factory;
        b expressResultViewModel2 = new b(null, null, Reflection.getOrCreateKotlinClass(ExpressResultViewModel.class));
        expressResultViewModel2.n(expressResultViewModel);
        expressResultViewModel2.o(kind19);
        $receiver.a(expressResultViewModel2, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(expressResultViewModel2);

        HistoryExpressModelFactory historyExpressViewModel = HistoryExpressModelFactory.instance;
        c definitionFactory20 = c.a;
        Kind kind20 = Kind.Factory;
        b historyExpressViewModel2 = new b(null, null, Reflection.getOrCreateKotlinClass(HistoryExpressModel.class));
        historyExpressViewModel2.n(historyExpressViewModel);
        historyExpressViewModel2.o(kind20);
        $receiver.a(historyExpressViewModel2, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(historyExpressViewModel2);

        CodeForModifyModelFactory mCodeForModifyModelFactory = CodeForModifyModelFactory.instance;
        c definitionFactory21 = c.a;
        Kind kind21 = Kind.Factory;
        b mCodeForModifyModelFactory2 = new b(null, null, Reflection.getOrCreateKotlinClass(CodeForModifyModel.class));
        mCodeForModifyModelFactory2.n(mCodeForModifyModelFactory);
        mCodeForModifyModelFactory2.o(kind21);
        $receiver.a(mCodeForModifyModelFactory2, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(mCodeForModifyModelFactory2);

        NewPhoneNBindModelFactory mNewPhoneNBindModelFactory = NewPhoneNBindModelFactory.instance;
        c definitionFactory22 = c.a;
        Kind kind22 = Kind.Factory;
        // NewPhoneNBindModel comes from the repository package, unlike the other account models,
        // which come from the model package.
        b mNNewPhoneNBindModel = new b(null, null, Reflection.getOrCreateKotlinClass(NewPhoneNBindModel.class));
        mNNewPhoneNBindModel.n(mNewPhoneNBindModelFactory);
        mNNewPhoneNBindModel.o(kind22);
        $receiver.a(mNNewPhoneNBindModel, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(mNNewPhoneNBindModel);

        AccountSecurityModelFactory mAccountSecurityModelFactory = AccountSecurityModelFactory.instance;
        c definitionFactory23 = c.a;
        Kind kind23 = Kind.Factory;
        b accountSecurityModel = new b(null, null, Reflection.getOrCreateKotlinClass(AccountSecurityModel.class));
        accountSecurityModel.n(mAccountSecurityModelFactory);
        accountSecurityModel.o(kind23);
        $receiver.a(accountSecurityModel, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(accountSecurityModel);

        HistoryGoodsViewModelFactory mHistoryGoodsViewModelFactory = HistoryGoodsViewModelFactory.instance;
        c definitionFactory24 = c.a;
        Kind kind24 = Kind.Factory;
        // This local is named accountSecurity but holds the HistoryGoodsViewModel definition. It
        // is separate from the accountSecurityModel local of the block above.
        b accountSecurity = new b(null, null, Reflection.getOrCreateKotlinClass(HistoryGoodsViewModel.class));
        accountSecurity.n(mHistoryGoodsViewModelFactory);
        accountSecurity.o(kind24);
        $receiver.a(accountSecurity, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(accountSecurity);

        FollowGoodsListViewModelFactory mFollowGoodsListViewModelFactory = FollowGoodsListViewModelFactory.instance;
        c definitionFactory25 = c.a;
        Kind kind25 = Kind.Factory;
        b followGoodsListViewModel = new b(null, null, Reflection.getOrCreateKotlinClass(FollowGoodsListViewModel.class));
        followGoodsListViewModel.n(mFollowGoodsListViewModelFactory);
        followGoodsListViewModel.o(kind25);
        $receiver.a(followGoodsListViewModel, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(followGoodsListViewModel);


        FollowStoreListViewModelFactory mFollowStoreListViewModelFactory = FollowStoreListViewModelFactory.instance;
        c definitionFactory26 = c.a;
        Kind kind26 = Kind.Factory;
        b followStoreListViewModel = new b(null, null, Reflection.getOrCreateKotlinClass(FollowStoreListViewModel.class));
        followStoreListViewModel.n(mFollowStoreListViewModelFactory);
        followStoreListViewModel.o(kind26);
        $receiver.a(followStoreListViewModel, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(followStoreListViewModel);


        NoticeCenterModelFactory mNoticeCenterViewModelFactory = NoticeCenterModelFactory.instance;
        c definitionFactory27 = c.a;
        Kind kind27 = Kind.Factory;
        b noticeCenterViewModel = new b(null, null, Reflection.getOrCreateKotlinClass(NoticeCenterModel.class));
        noticeCenterViewModel.n(mNoticeCenterViewModelFactory);
        noticeCenterViewModel.o(kind27);
        $receiver.a(noticeCenterViewModel, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(noticeCenterViewModel);


        MineModelFactory mMineModelFactory = MineModelFactory.instance;
        c definitionFactory28 = c.a;
        Kind kind28 = Kind.Factory;
        b mineModel = new b(null, null, Reflection.getOrCreateKotlinClass(MineModel.class));
        mineModel.n(mMineModelFactory);
        mineModel.o(kind28);
        $receiver.a(mineModel, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(mineModel);


        HomeNewsViewModelFactory mHomeNewsViewModel = HomeNewsViewModelFactory.instance;
        c definitionFactory29 = c.a;
        Kind kind29 = Kind.Factory;
        b homeNewsViewModel2 = new b(null, null, Reflection.getOrCreateKotlinClass(HomeNewsViewModel.class));
        homeNewsViewModel2.n(mHomeNewsViewModel);
        homeNewsViewModel2.o(kind29);
        $receiver.a(homeNewsViewModel2, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(homeNewsViewModel2);


        NoticeDetailModelFactory mNoticeDetailModelFactory = NoticeDetailModelFactory.instance;
        c definitionFactory30 = c.a;
        Kind kind30 = Kind.Factory;
        b noticeDetailModel = new b(null, null, Reflection.getOrCreateKotlinClass(NoticeDetailModel.class));
        noticeDetailModel.n(mNoticeDetailModelFactory);
        noticeDetailModel.o(kind30);
        $receiver.a(noticeDetailModel, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(noticeDetailModel);


        CancellationApplyModelFactory mCancellationApplyModelFactory = CancellationApplyModelFactory.instance;
        c definitionFactory31 = c.a;
        Kind kind31 = Kind.Factory;
        b cancellationApplyModel = new b(null, null, Reflection.getOrCreateKotlinClass(CancellationApplyModel.class));
        cancellationApplyModel.n(mCancellationApplyModelFactory);
        cancellationApplyModel.o(kind31);
        $receiver.a(cancellationApplyModel, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(cancellationApplyModel);



        CooperationModelFactory mCooperationModelFactory = CooperationModelFactory.instance;
        c definitionFactory32 = c.a;
        Kind kind32 = Kind.Factory;
        b cooperationModel = new b(null, null, Reflection.getOrCreateKotlinClass(CooperationModel.class));
        cooperationModel.n(mCooperationModelFactory);
        cooperationModel.o(kind32);
        $receiver.a(cooperationModel, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(cooperationModel);


        PointRecordViewModelFactory mPointRecordViewModelFactory = PointRecordViewModelFactory.INSTANCE;
        c definitionFactory33 = c.a;
        Kind kind33 = Kind.Factory;
        b pointRecordViewModel = new b(null, null, Reflection.getOrCreateKotlinClass(PointRecordViewModel.class));
        pointRecordViewModel.n(mPointRecordViewModelFactory);
        pointRecordViewModel.o(kind33);
        $receiver.a(pointRecordViewModel, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(pointRecordViewModel);


        OldAccountBindModelFactory mOldAccountBindModelFactory = OldAccountBindModelFactory.INSTANCE;
        c definitionFactory34 = c.a;
        Kind kind34 = Kind.Factory;
        b oldAccountBindViewModel = new b(null, null, Reflection.getOrCreateKotlinClass(OldAccountBindModel.class));
        oldAccountBindViewModel.n(mOldAccountBindModelFactory);
        oldAccountBindViewModel.o(kind34);
        $receiver.a(oldAccountBindViewModel, new d_2(false, false, 1, null));
        j.b.b.a.b.a.a(oldAccountBindViewModel);

    }

    /**
     * Arity 1 matches Function1, whose single parameter is the receiver handed to invoke.
     */
    public AppModule2() {
        super(1);
    }

    /**
     * Entry point when the module body runs as a Kotlin lambda. An argument that is not a
     * j.b.c.i.a fails the cast with ClassCastException before anything is registered. A null
     * argument passes the cast and then fails with NullPointerException at the first $receiver.a
     * call.
     */
    @Override
    public Object invoke(Object obj) {
        registerDefinitions((j.b.c.i.a) obj);
        // A Kotlin (T) -> Unit lambda must return the Unit object rather than Java null.
        return Unit.INSTANCE;
    }
}
