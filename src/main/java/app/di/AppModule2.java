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

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Definitions;
import org.koin.core.definition.Options;

import org.koin.core.definition.Kind;
import org.koin.androidx.viewmodel.dsl.ModuleExtKt;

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
    public final void registerDefinitions(org.koin.core.module.Module $receiver) {
        // Factories expose their singleton under either instance or INSTANCE, depending on the
        // class. Use the field name each factory declares.
        MainViewModelFactory mainViewModelFactory = MainViewModelFactory.INSTANCE;
        Definitions definitionFactory = Definitions.INSTANCE;
        // Kind.Factory makes Koin build a fresh object on every request instead of caching one.
        // Two screens asking for the same view model type therefore never share state. Every block
        // below uses this same kind.
        Kind kind = Kind.Factory;
        // Reflection.getOrCreateKotlinClass turns the Java class literal into the KClass that
        // Kotlin-side code expects. The class here and the factory on the next line must name the
        // same model, and nothing in this method checks that they agree.
        BeanDefinition mainViewModelDefenition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(MainViewModel.class));
        mainViewModelDefenition.setDefinition(mainViewModelFactory);
        // The kind is set after the factory and before the definition reaches $receiver.a, so both
        // are in place when it is registered.
        mainViewModelDefenition.setKind(kind);
        // Each registration gets its own new Options object rather than one shared across all blocks.
        $receiver.declareDefinition(mainViewModelDefenition, new Options(false, false, 1, null));
        // Runs only after $receiver.a has taken the definition. Every block below keeps this
        // order.
        ModuleExtKt.setIsViewModel(mainViewModelDefenition);


        SplashViewModelFactory splashViewModelFactory = SplashViewModelFactory.INSTANCE;
        Definitions definitionFactory1 = Definitions.INSTANCE;
        Kind kind1 = Kind.Factory;
        BeanDefinition splashViewModelDefenition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(SplashViewModel.class));
        splashViewModelDefenition.setDefinition(splashViewModelFactory);
        splashViewModelDefenition.setKind(kind1);
        $receiver.declareDefinition(splashViewModelDefenition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(splashViewModelDefenition);


        CodeFastLoginModelFactory mCodeFastLoginModelFactory = CodeFastLoginModelFactory.INSTANCE;
        Definitions definitionFactory2 = Definitions.INSTANCE;
        Kind kind2 = Kind.Factory;
        BeanDefinition mainViewModelDefenition2 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(CodeFastLoginModel.class));
        mainViewModelDefenition2.setDefinition(mCodeFastLoginModelFactory);
        mainViewModelDefenition2.setKind(kind2);
        $receiver.declareDefinition(mainViewModelDefenition2, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(mainViewModelDefenition2);

        PasswordLoginModelFactory mPasswordLoginModelFactory = PasswordLoginModelFactory.INSTANCE;
        Definitions definitionFactory3 = Definitions.INSTANCE;
        Kind kind3 = Kind.Factory;
        BeanDefinition splashViewModelDefenition3 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(PasswordLoginModel.class));
        splashViewModelDefenition3.setDefinition(mPasswordLoginModelFactory);
        splashViewModelDefenition3.setKind(kind3);
        $receiver.declareDefinition(splashViewModelDefenition3, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(splashViewModelDefenition3);



        FindPwdModelFactory mainViewModelFactory4 = FindPwdModelFactory.INSTANCE;
        Definitions definitionFactory4 = Definitions.INSTANCE;
        Kind kind4 = Kind.Factory;
        BeanDefinition mainViewModelDefenition4 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(FindPwdModel.class));
        mainViewModelDefenition4.setDefinition(mainViewModelFactory4);
        mainViewModelDefenition4.setKind(kind4);
        $receiver.declareDefinition(mainViewModelDefenition4, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(mainViewModelDefenition4);


        PwdResetModelFactory mainViewModelFactory5 = PwdResetModelFactory.INSTANCE;
        Definitions definitionFactory5 = Definitions.INSTANCE;
        Kind kind5 = Kind.Factory;
        BeanDefinition mainViewModelDefenition5 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(PwdResetModel.class));
        mainViewModelDefenition5.setDefinition(mainViewModelFactory5);
        mainViewModelDefenition5.setKind(kind5);
        $receiver.declareDefinition(mainViewModelDefenition5, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(mainViewModelDefenition5);

        AboutUsModelFactory mainViewModelFactory6 = AboutUsModelFactory.INSTANCE;
        Definitions definitionFactory6 = Definitions.INSTANCE;
        Kind kind6 = Kind.Factory;
        BeanDefinition mainViewModelDefenition6 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(AboutUsModel.class));
        mainViewModelDefenition6.setDefinition(mainViewModelFactory6);
        mainViewModelDefenition6.setKind(kind6);
        $receiver.declareDefinition(mainViewModelDefenition6, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(mainViewModelDefenition6);

        SettingModelFactory mainViewModelFactory7 = SettingModelFactory.INSTANCE;
        Definitions definitionFactory7 = Definitions.INSTANCE;
        Kind kind7 = Kind.Factory;
        BeanDefinition mainViewModelDefenition7 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(SettingModel.class));
        mainViewModelDefenition7.setDefinition(mainViewModelFactory7);
        mainViewModelDefenition7.setKind(kind7);
        $receiver.declareDefinition(mainViewModelDefenition7, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(mainViewModelDefenition7);


        // The local zRegisterViewModel holds CitySelectModelFactory. Go by the type, not the name.
        CitySelectModelFactory zRegisterViewModel = CitySelectModelFactory.INSTANCE;
        Definitions definitionFactory8 = Definitions.INSTANCE;
        Kind kind8 = Kind.Factory;
        BeanDefinition mainViewModelDefenition8 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(CitySelectModel.class));
        mainViewModelDefenition8.setDefinition(zRegisterViewModel);
        mainViewModelDefenition8.setKind(kind8);
        $receiver.declareDefinition(mainViewModelDefenition8, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(mainViewModelDefenition8);


        HomeModelFactory homeModelFactory = HomeModelFactory.INSTANCE;
        Definitions definitionFactory9 = Definitions.INSTANCE;
        Kind kind9 = Kind.Factory;
        BeanDefinition homeModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(HomeModel.class));
        homeModelDefinition.setDefinition(homeModelFactory);
        homeModelDefinition.setKind(kind9);
        $receiver.declareDefinition(homeModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(homeModelDefinition);


        ComparePriceViewModelFactory comparePriceViewModel = ComparePriceViewModelFactory.INSTANCE;
        Definitions definitionFactory10 = Definitions.INSTANCE;
        Kind kind10 = Kind.Factory;
        BeanDefinition zcomparePriceViewModel = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(ComparePriceViewModel.class));
        zcomparePriceViewModel.setDefinition(comparePriceViewModel);
        zcomparePriceViewModel.setKind(kind10);
        $receiver.declareDefinition(zcomparePriceViewModel, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(zcomparePriceViewModel);


        RbCodeViewModelFactory mrbCodeViewModel = RbCodeViewModelFactory.INSTANCE;
        Definitions definitionFactory11 = Definitions.INSTANCE;
        Kind kind11 = Kind.Factory;
        BeanDefinition rbCodeViewModel = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(RbCodeViewModel.class));
        rbCodeViewModel.setDefinition(mrbCodeViewModel);
        rbCodeViewModel.setKind(kind11);
        $receiver.declareDefinition(rbCodeViewModel, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(rbCodeViewModel);

        NormalProductViewModelFactory normalProductViewModel = NormalProductViewModelFactory.INSTANCE;
        Definitions definitionFactory12 = Definitions.INSTANCE;
        Kind kind12 = Kind.Factory;
        BeanDefinition normalProductViewModel2 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(NormalProductViewModel.class));
        normalProductViewModel2.setDefinition(normalProductViewModel);
        normalProductViewModel2.setKind(kind12);
        $receiver.declareDefinition(normalProductViewModel2, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(normalProductViewModel2);


        SearchGoodsViewModelFactory searchGoodsViewModel = SearchGoodsViewModelFactory.INSTANCE;
        Definitions definitionFactory13 = Definitions.INSTANCE;
        Kind kind13 = Kind.Factory;
        BeanDefinition searchGoodsViewModel2 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(SearchGoodsViewModel.class));
        searchGoodsViewModel2.setDefinition(searchGoodsViewModel);
        searchGoodsViewModel2.setKind(kind13);
        $receiver.declareDefinition(searchGoodsViewModel2, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(searchGoodsViewModel2);

        CpsViewModelFactory cpsViewModel = CpsViewModelFactory.INSTANCE;
        Definitions definitionFactory14 = Definitions.INSTANCE;
        Kind kind14 = Kind.Factory;
        BeanDefinition cpsViewModel2 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(CpsViewModel.class));
        cpsViewModel2.setDefinition(cpsViewModel);
        cpsViewModel2.setKind(kind14);
        $receiver.declareDefinition(cpsViewModel2, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(cpsViewModel2);

        SearchGoodsResultViewModelFactory searchGoodsResultViewModel = SearchGoodsResultViewModelFactory.INSTANCE;
        Definitions definitionFactory15 = Definitions.INSTANCE;
        Kind kind15 = Kind.Factory;
        BeanDefinition searchGoodsResultViewModel2 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(SearchGoodsResultViewModel.class));
        searchGoodsResultViewModel2.setDefinition(searchGoodsResultViewModel);
        searchGoodsResultViewModel2.setKind(kind15);
        $receiver.declareDefinition(searchGoodsResultViewModel2, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(searchGoodsResultViewModel2);

        ExpressSearchModelFactory expressViewModel = ExpressSearchModelFactory.INSTANCE;
        Definitions definitionFactory16 = Definitions.INSTANCE;
        Kind kind16 = Kind.Factory;
        BeanDefinition expressViewModel2 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(ExpressSearchModel.class));
        expressViewModel2.setDefinition(expressViewModel);
        expressViewModel2.setKind(kind16);
        $receiver.declareDefinition(expressViewModel2, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(expressViewModel2);

        LoginModelFactory loginModelFactory = LoginModelFactory.INSTANCE;
        Definitions definitionFactory17 = Definitions.INSTANCE;
        Kind kind17 = Kind.Factory;
        BeanDefinition loginModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(LoginModel.class));
        loginModelDefinition.setDefinition(loginModelFactory);
        loginModelDefinition.setKind(kind17);
        $receiver.declareDefinition(loginModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(loginModelDefinition);


        AllExpressModelFactory allExpressViewModel = AllExpressModelFactory.INSTANCE;
        Definitions definitionFactory18 = Definitions.INSTANCE;
        Kind kind18 = Kind.Factory;
        BeanDefinition allExpressViewModel2 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(AllExpressModel.class));
        allExpressViewModel2.setDefinition(allExpressViewModel);
        allExpressViewModel2.setKind(kind18);
        $receiver.declareDefinition(allExpressViewModel2, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(allExpressViewModel2);

        ExpressResultViewModelFactory expressResultViewModel = ExpressResultViewModelFactory.INSTANCE;
        Definitions definitionFactory19 = Definitions.INSTANCE;
        Kind kind19 = Kind.Factory;
        BeanDefinition expressResultViewModel2 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(ExpressResultViewModel.class));
        expressResultViewModel2.setDefinition(expressResultViewModel);
        expressResultViewModel2.setKind(kind19);
        $receiver.declareDefinition(expressResultViewModel2, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(expressResultViewModel2);

        HistoryExpressModelFactory historyExpressViewModel = HistoryExpressModelFactory.INSTANCE;
        Definitions definitionFactory20 = Definitions.INSTANCE;
        Kind kind20 = Kind.Factory;
        BeanDefinition historyExpressViewModel2 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(HistoryExpressModel.class));
        historyExpressViewModel2.setDefinition(historyExpressViewModel);
        historyExpressViewModel2.setKind(kind20);
        $receiver.declareDefinition(historyExpressViewModel2, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(historyExpressViewModel2);

        CodeForModifyModelFactory mCodeForModifyModelFactory = CodeForModifyModelFactory.INSTANCE;
        Definitions definitionFactory21 = Definitions.INSTANCE;
        Kind kind21 = Kind.Factory;
        BeanDefinition mCodeForModifyModelFactory2 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(CodeForModifyModel.class));
        mCodeForModifyModelFactory2.setDefinition(mCodeForModifyModelFactory);
        mCodeForModifyModelFactory2.setKind(kind21);
        $receiver.declareDefinition(mCodeForModifyModelFactory2, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(mCodeForModifyModelFactory2);

        NewPhoneNBindModelFactory mNewPhoneNBindModelFactory = NewPhoneNBindModelFactory.INSTANCE;
        Definitions definitionFactory22 = Definitions.INSTANCE;
        Kind kind22 = Kind.Factory;
        // NewPhoneNBindModel comes from the repository package, unlike the other account models,
        // which come from the model package.
        BeanDefinition mNNewPhoneNBindModel = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(NewPhoneNBindModel.class));
        mNNewPhoneNBindModel.setDefinition(mNewPhoneNBindModelFactory);
        mNNewPhoneNBindModel.setKind(kind22);
        $receiver.declareDefinition(mNNewPhoneNBindModel, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(mNNewPhoneNBindModel);

        AccountSecurityModelFactory mAccountSecurityModelFactory = AccountSecurityModelFactory.INSTANCE;
        Definitions definitionFactory23 = Definitions.INSTANCE;
        Kind kind23 = Kind.Factory;
        BeanDefinition accountSecurityModel = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(AccountSecurityModel.class));
        accountSecurityModel.setDefinition(mAccountSecurityModelFactory);
        accountSecurityModel.setKind(kind23);
        $receiver.declareDefinition(accountSecurityModel, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(accountSecurityModel);

        HistoryGoodsViewModelFactory mHistoryGoodsViewModelFactory = HistoryGoodsViewModelFactory.INSTANCE;
        Definitions definitionFactory24 = Definitions.INSTANCE;
        Kind kind24 = Kind.Factory;
        // This local is named accountSecurity but holds the HistoryGoodsViewModel definition. It
        // is separate from the accountSecurityModel local of the block above.
        BeanDefinition accountSecurity = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(HistoryGoodsViewModel.class));
        accountSecurity.setDefinition(mHistoryGoodsViewModelFactory);
        accountSecurity.setKind(kind24);
        $receiver.declareDefinition(accountSecurity, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(accountSecurity);

        FollowGoodsListViewModelFactory mFollowGoodsListViewModelFactory = FollowGoodsListViewModelFactory.INSTANCE;
        Definitions definitionFactory25 = Definitions.INSTANCE;
        Kind kind25 = Kind.Factory;
        BeanDefinition followGoodsListViewModel = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(FollowGoodsListViewModel.class));
        followGoodsListViewModel.setDefinition(mFollowGoodsListViewModelFactory);
        followGoodsListViewModel.setKind(kind25);
        $receiver.declareDefinition(followGoodsListViewModel, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(followGoodsListViewModel);


        FollowStoreListViewModelFactory mFollowStoreListViewModelFactory = FollowStoreListViewModelFactory.INSTANCE;
        Definitions definitionFactory26 = Definitions.INSTANCE;
        Kind kind26 = Kind.Factory;
        BeanDefinition followStoreListViewModel = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(FollowStoreListViewModel.class));
        followStoreListViewModel.setDefinition(mFollowStoreListViewModelFactory);
        followStoreListViewModel.setKind(kind26);
        $receiver.declareDefinition(followStoreListViewModel, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(followStoreListViewModel);


        NoticeCenterModelFactory mNoticeCenterViewModelFactory = NoticeCenterModelFactory.INSTANCE;
        Definitions definitionFactory27 = Definitions.INSTANCE;
        Kind kind27 = Kind.Factory;
        BeanDefinition noticeCenterViewModel = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(NoticeCenterModel.class));
        noticeCenterViewModel.setDefinition(mNoticeCenterViewModelFactory);
        noticeCenterViewModel.setKind(kind27);
        $receiver.declareDefinition(noticeCenterViewModel, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(noticeCenterViewModel);


        MineModelFactory mMineModelFactory = MineModelFactory.INSTANCE;
        Definitions definitionFactory28 = Definitions.INSTANCE;
        Kind kind28 = Kind.Factory;
        BeanDefinition mineModel = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(MineModel.class));
        mineModel.setDefinition(mMineModelFactory);
        mineModel.setKind(kind28);
        $receiver.declareDefinition(mineModel, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(mineModel);


        HomeNewsViewModelFactory mHomeNewsViewModel = HomeNewsViewModelFactory.INSTANCE;
        Definitions definitionFactory29 = Definitions.INSTANCE;
        Kind kind29 = Kind.Factory;
        BeanDefinition homeNewsViewModel2 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(HomeNewsViewModel.class));
        homeNewsViewModel2.setDefinition(mHomeNewsViewModel);
        homeNewsViewModel2.setKind(kind29);
        $receiver.declareDefinition(homeNewsViewModel2, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(homeNewsViewModel2);


        NoticeDetailModelFactory mNoticeDetailModelFactory = NoticeDetailModelFactory.INSTANCE;
        Definitions definitionFactory30 = Definitions.INSTANCE;
        Kind kind30 = Kind.Factory;
        BeanDefinition noticeDetailModel = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(NoticeDetailModel.class));
        noticeDetailModel.setDefinition(mNoticeDetailModelFactory);
        noticeDetailModel.setKind(kind30);
        $receiver.declareDefinition(noticeDetailModel, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(noticeDetailModel);


        CancellationApplyModelFactory mCancellationApplyModelFactory = CancellationApplyModelFactory.INSTANCE;
        Definitions definitionFactory31 = Definitions.INSTANCE;
        Kind kind31 = Kind.Factory;
        BeanDefinition cancellationApplyModel = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(CancellationApplyModel.class));
        cancellationApplyModel.setDefinition(mCancellationApplyModelFactory);
        cancellationApplyModel.setKind(kind31);
        $receiver.declareDefinition(cancellationApplyModel, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(cancellationApplyModel);



        CooperationModelFactory mCooperationModelFactory = CooperationModelFactory.INSTANCE;
        Definitions definitionFactory32 = Definitions.INSTANCE;
        Kind kind32 = Kind.Factory;
        BeanDefinition cooperationModel = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(CooperationModel.class));
        cooperationModel.setDefinition(mCooperationModelFactory);
        cooperationModel.setKind(kind32);
        $receiver.declareDefinition(cooperationModel, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(cooperationModel);


        PointRecordViewModelFactory mPointRecordViewModelFactory = PointRecordViewModelFactory.INSTANCE;
        Definitions definitionFactory33 = Definitions.INSTANCE;
        Kind kind33 = Kind.Factory;
        BeanDefinition pointRecordViewModel = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(PointRecordViewModel.class));
        pointRecordViewModel.setDefinition(mPointRecordViewModelFactory);
        pointRecordViewModel.setKind(kind33);
        $receiver.declareDefinition(pointRecordViewModel, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(pointRecordViewModel);


        OldAccountBindModelFactory mOldAccountBindModelFactory = OldAccountBindModelFactory.INSTANCE;
        Definitions definitionFactory34 = Definitions.INSTANCE;
        Kind kind34 = Kind.Factory;
        BeanDefinition oldAccountBindViewModel = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(OldAccountBindModel.class));
        oldAccountBindViewModel.setDefinition(mOldAccountBindModelFactory);
        oldAccountBindViewModel.setKind(kind34);
        $receiver.declareDefinition(oldAccountBindViewModel, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(oldAccountBindViewModel);

    }

    /**
     * Arity 1 matches Function1, whose single parameter is the receiver handed to invoke.
     */
    public AppModule2() {
        super(1);
    }

    /**
     * Entry point when the module body runs as a Kotlin lambda. An argument that is not a
     * org.koin.core.module.Module fails the cast with ClassCastException before anything is registered. A null
     * argument passes the cast and then fails with NullPointerException at the first $receiver.a
     * call.
     */
    @Override
    public Object invoke(Object obj) {
        registerDefinitions((org.koin.core.module.Module) obj);
        // A Kotlin (T) -> Unit lambda must return the Unit object rather than Java null.
        return Unit.INSTANCE;
    }
}
