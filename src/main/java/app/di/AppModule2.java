/*
 * Registers the app's view models with the Koin dependency-injection container. The class acts as
 * a one-argument Kotlin function: invoke casts its argument to a Koin Module and passes it to
 * registerDefinitions, which runs a fixed series of blocks, one per view model class. Each block
 * puts a factory singleton and a KClass into a BeanDefinition and marks it as a factory kind. It
 * then declares the definition on the module with its own Options and, only after that, flags it
 * through the view model extension. Nothing is kept between calls; every effect lands on the
 * module passed in, and each imported view model class appears in exactly one block.
 */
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
import org.koin.core.definition.Options;

import org.koin.core.definition.Kind;
import org.koin.androidx.viewmodel.dsl.ModuleExtKt;

// Registers every view model of the app as a Koin factory definition.
public final class AppModule2 extends Lambda implements Function1 {
    /**
     * Single shared instance. The class has no fields, so one object can serve every invoke call,
     * and using it on another module registers the same set of definitions there.
     */
    public static final AppModule2 INSTANCE = new AppModule2();

    /**
     * Adds one definition per view model to module, in the order below. Each block uses only
     * its own locals, so blocks can be reordered or removed without affecting the others. To add a
     * view model, copy a whole block and change the factory and the class literal together.
     */
    public final void registerDefinitions(org.koin.core.module.Module module) {
        // Factory object that creates the MainViewModel instances. It reaches the definition
        // through setDefinition, so it must produce the class named in the literal two lines down.
        MainViewModelFactory mainViewModelFactory = MainViewModelFactory.INSTANCE;
        // Kind.Factory makes Koin run the factory on every request instead of caching one
        // instance, so each lookup of this class receives a fresh object.
        Kind mainViewModelKind = Kind.Factory;
        // Reflection.getOrCreateKotlinClass turns the Java class literal into the KClass that the
        // BeanDefinition constructor takes. Both leading arguments are null, so the class is the
        // only identifying value given here. Changing the literal without also changing the
        // factory would register one type under another type's class.
        BeanDefinition mainViewModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(MainViewModel.class));
        // Stores the factory as the creation function. For a factory kind, Koin calls it when the
        // definition is resolved, not while registerDefinitions runs.
        mainViewModelDefinition.setDefinition(mainViewModelFactory);
        // The kind is set after the factory and before the definition reaches
        // module.declareDefinition, so both are in place when it is registered.
        mainViewModelDefinition.setKind(mainViewModelKind);
        // Each registration gets its own new Options object rather than one shared across all blocks.
        module.declareDefinition(mainViewModelDefinition, new Options(false, false, 1, null));
        // Runs only after module.declareDefinition has taken the definition. Every block below
        // keeps this order.
        ModuleExtKt.setIsViewModel(mainViewModelDefinition);


        // View model from page.splash, registered with the same five steps as the block above:
        // factory, Kind.Factory, class definition, declaration, view model flag.
        SplashViewModelFactory splashViewModelFactory = SplashViewModelFactory.INSTANCE;
        Kind splashViewModelKind = Kind.Factory;
        BeanDefinition splashViewModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(SplashViewModel.class));
        splashViewModelDefinition.setDefinition(splashViewModelFactory);
        splashViewModelDefinition.setKind(splashViewModelKind);
        module.declareDefinition(splashViewModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(splashViewModelDefinition);


        // Start of the page.account.model login classes. CodeFastLoginModel and PasswordLoginModel
        // each get their own factory singleton and their own definition object, so nothing from
        // one block carries into the next.
        CodeFastLoginModelFactory codeFastLoginModelFactory = CodeFastLoginModelFactory.INSTANCE;
        Kind codeFastLoginModelKind = Kind.Factory;
        BeanDefinition codeFastLoginModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(CodeFastLoginModel.class));
        codeFastLoginModelDefinition.setDefinition(codeFastLoginModelFactory);
        codeFastLoginModelDefinition.setKind(codeFastLoginModelKind);
        module.declareDefinition(codeFastLoginModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(codeFastLoginModelDefinition);

        // Once this definition is declared, only the class literal tells it apart from the others.
        // The local variable names have no effect at run time.
        PasswordLoginModelFactory passwordLoginModelFactory = PasswordLoginModelFactory.INSTANCE;
        Kind passwordLoginModelKind = Kind.Factory;
        BeanDefinition passwordLoginModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(PasswordLoginModel.class));
        passwordLoginModelDefinition.setDefinition(passwordLoginModelFactory);
        passwordLoginModelDefinition.setKind(passwordLoginModelKind);
        module.declareDefinition(passwordLoginModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(passwordLoginModelDefinition);



        // FindPwdModel here and PwdResetModel next both come from page.account.model and are both
        // plain factories. Each request builds a new instance with no state carried over from the
        // other.
        FindPwdModelFactory findPwdModelFactory = FindPwdModelFactory.INSTANCE;
        Kind findPwdModelKind = Kind.Factory;
        BeanDefinition findPwdModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(FindPwdModel.class));
        findPwdModelDefinition.setDefinition(findPwdModelFactory);
        findPwdModelDefinition.setKind(findPwdModelKind);
        module.declareDefinition(findPwdModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(findPwdModelDefinition);


        // Follows FindPwdModel only by position; the two definitions do not refer to each other.
        PwdResetModelFactory pwdResetModelFactory = PwdResetModelFactory.INSTANCE;
        Kind pwdResetModelKind = Kind.Factory;
        BeanDefinition pwdResetModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(PwdResetModel.class));
        pwdResetModelDefinition.setDefinition(pwdResetModelFactory);
        pwdResetModelDefinition.setKind(pwdResetModelKind);
        module.declareDefinition(pwdResetModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(pwdResetModelDefinition);

        // First of the page.setting.model classes. AboutUsModel and SettingModel are declared back
        // to back, while AccountSecurityModel and CancellationApplyModel come much later in the
        // method.
        AboutUsModelFactory aboutUsModelFactory = AboutUsModelFactory.INSTANCE;
        Kind aboutUsModelKind = Kind.Factory;
        BeanDefinition aboutUsModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(AboutUsModel.class));
        aboutUsModelDefinition.setDefinition(aboutUsModelFactory);
        aboutUsModelDefinition.setKind(aboutUsModelKind);
        module.declareDefinition(aboutUsModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(aboutUsModelDefinition);

        // Same shape as the AboutUsModel block; only the factory and the class literal differ.
        SettingModelFactory settingModelFactory = SettingModelFactory.INSTANCE;
        Kind settingModelKind = Kind.Factory;
        BeanDefinition settingModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(SettingModel.class));
        settingModelDefinition.setDefinition(settingModelFactory);
        settingModelDefinition.setKind(settingModelKind);
        module.declareDefinition(settingModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(settingModelDefinition);


        // CitySelectModel and HomeModel come from page.main.model. The other classes from that
        // package (HistoryExpressModel, HistoryGoodsViewModel, MineModel, HomeNewsViewModel,
        // CooperationModel) are spread through later blocks rather than grouped.
        CitySelectModelFactory citySelectModelFactory = CitySelectModelFactory.INSTANCE;
        Kind citySelectModelKind = Kind.Factory;
        BeanDefinition citySelectModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(CitySelectModel.class));
        citySelectModelDefinition.setDefinition(citySelectModelFactory);
        citySelectModelDefinition.setKind(citySelectModelKind);
        module.declareDefinition(citySelectModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(citySelectModelDefinition);


        // Kind.Factory applies here too, so no single HomeModel instance is shared between
        // callers.
        HomeModelFactory homeModelFactory = HomeModelFactory.INSTANCE;
        Kind homeModelKind = Kind.Factory;
        BeanDefinition homeModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(HomeModel.class));
        homeModelDefinition.setDefinition(homeModelFactory);
        homeModelDefinition.setKind(homeModelKind);
        module.declareDefinition(homeModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(homeModelDefinition);


        // The three page.price.viewmodel classes, ComparePriceViewModel, RbCodeViewModel and
        // NormalProductViewModel, are registered one after another starting here.
        ComparePriceViewModelFactory comparePriceViewModelFactory = ComparePriceViewModelFactory.INSTANCE;
        Kind comparePriceViewModelKind = Kind.Factory;
        BeanDefinition comparePriceViewModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(ComparePriceViewModel.class));
        comparePriceViewModelDefinition.setDefinition(comparePriceViewModelFactory);
        comparePriceViewModelDefinition.setKind(comparePriceViewModelKind);
        module.declareDefinition(comparePriceViewModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(comparePriceViewModelDefinition);


        RbCodeViewModelFactory rbCodeViewModelFactory = RbCodeViewModelFactory.INSTANCE;
        Kind rbCodeViewModelKind = Kind.Factory;
        BeanDefinition rbCodeViewModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(RbCodeViewModel.class));
        rbCodeViewModelDefinition.setDefinition(rbCodeViewModelFactory);
        rbCodeViewModelDefinition.setKind(rbCodeViewModelKind);
        module.declareDefinition(rbCodeViewModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(rbCodeViewModelDefinition);

        // Closes the price group. Its definition is built from its own locals and does not depend
        // on the two before it.
        NormalProductViewModelFactory normalProductViewModelFactory = NormalProductViewModelFactory.INSTANCE;
        Kind normalProductViewModelKind = Kind.Factory;
        BeanDefinition normalProductViewModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(NormalProductViewModel.class));
        normalProductViewModelDefinition.setDefinition(normalProductViewModelFactory);
        normalProductViewModelDefinition.setKind(normalProductViewModelKind);
        module.declareDefinition(normalProductViewModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(normalProductViewModelDefinition);


        // SearchGoodsViewModel and CpsViewModel come from page.search, and
        // SearchGoodsResultViewModel from its result subpackage. The package difference does not
        // change how they are registered.
        SearchGoodsViewModelFactory searchGoodsViewModelFactory = SearchGoodsViewModelFactory.INSTANCE;
        Kind searchGoodsViewModelKind = Kind.Factory;
        BeanDefinition searchGoodsViewModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(SearchGoodsViewModel.class));
        searchGoodsViewModelDefinition.setDefinition(searchGoodsViewModelFactory);
        searchGoodsViewModelDefinition.setKind(searchGoodsViewModelKind);
        module.declareDefinition(searchGoodsViewModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(searchGoodsViewModelDefinition);

        CpsViewModelFactory cpsViewModelFactory = CpsViewModelFactory.INSTANCE;
        Kind cpsViewModelKind = Kind.Factory;
        BeanDefinition cpsViewModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(CpsViewModel.class));
        cpsViewModelDefinition.setDefinition(cpsViewModelFactory);
        cpsViewModelDefinition.setKind(cpsViewModelKind);
        module.declareDefinition(cpsViewModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(cpsViewModelDefinition);

        SearchGoodsResultViewModelFactory searchGoodsResultViewModelFactory = SearchGoodsResultViewModelFactory.INSTANCE;
        Kind searchGoodsResultViewModelKind = Kind.Factory;
        BeanDefinition searchGoodsResultViewModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(SearchGoodsResultViewModel.class));
        searchGoodsResultViewModelDefinition.setDefinition(searchGoodsResultViewModelFactory);
        searchGoodsResultViewModelDefinition.setKind(searchGoodsResultViewModelKind);
        module.declareDefinition(searchGoodsResultViewModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(searchGoodsResultViewModelDefinition);

        // ExpressSearchModel comes from page.express.model. Its sibling classes AllExpressModel
        // and ExpressResultViewModel follow after the LoginModel block.
        ExpressSearchModelFactory expressSearchModelFactory = ExpressSearchModelFactory.INSTANCE;
        Kind expressSearchModelKind = Kind.Factory;
        BeanDefinition expressSearchModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(ExpressSearchModel.class));
        expressSearchModelDefinition.setDefinition(expressSearchModelFactory);
        expressSearchModelDefinition.setKind(expressSearchModelKind);
        module.declareDefinition(expressSearchModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(expressSearchModelDefinition);

        // LoginModel sits among the express blocks although it is imported from
        // page.account.model. Its position in this method does not affect how it is resolved.
        LoginModelFactory loginModelFactory = LoginModelFactory.INSTANCE;
        Kind loginModelKind = Kind.Factory;
        BeanDefinition loginModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(LoginModel.class));
        loginModelDefinition.setDefinition(loginModelFactory);
        loginModelDefinition.setKind(loginModelKind);
        module.declareDefinition(loginModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(loginModelDefinition);


        // AllExpressModel and ExpressResultViewModel, next, complete the page.express.model
        // classes.
        AllExpressModelFactory allExpressModelFactory = AllExpressModelFactory.INSTANCE;
        Kind allExpressModelKind = Kind.Factory;
        BeanDefinition allExpressModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(AllExpressModel.class));
        allExpressModelDefinition.setDefinition(allExpressModelFactory);
        allExpressModelDefinition.setKind(allExpressModelKind);
        module.declareDefinition(allExpressModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(allExpressModelDefinition);

        ExpressResultViewModelFactory expressResultViewModelFactory = ExpressResultViewModelFactory.INSTANCE;
        Kind expressResultViewModelKind = Kind.Factory;
        BeanDefinition expressResultViewModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(ExpressResultViewModel.class));
        expressResultViewModelDefinition.setDefinition(expressResultViewModelFactory);
        expressResultViewModelDefinition.setKind(expressResultViewModelKind);
        module.declareDefinition(expressResultViewModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(expressResultViewModelDefinition);

        // HistoryExpressModel is imported from page.main.model, not page.express.model; the import
        // decides which class the literal names.
        HistoryExpressModelFactory historyExpressModelFactory = HistoryExpressModelFactory.INSTANCE;
        Kind historyExpressModelKind = Kind.Factory;
        BeanDefinition historyExpressModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(HistoryExpressModel.class));
        historyExpressModelDefinition.setDefinition(historyExpressModelFactory);
        historyExpressModelDefinition.setKind(historyExpressModelKind);
        module.declareDefinition(historyExpressModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(historyExpressModelDefinition);

        // CodeForModifyModel comes from page.account.model, like the login blocks further up.
        CodeForModifyModelFactory codeForModifyModelFactory = CodeForModifyModelFactory.INSTANCE;
        Kind codeForModifyModelKind = Kind.Factory;
        BeanDefinition codeForModifyModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(CodeForModifyModel.class));
        codeForModifyModelDefinition.setDefinition(codeForModifyModelFactory);
        codeForModifyModelDefinition.setKind(codeForModifyModelKind);
        module.declareDefinition(codeForModifyModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(codeForModifyModelDefinition);

        // NewPhoneNBindModel is the only class here imported from page.account.repository rather
        // than from a model or view model package. It is still flagged with setIsViewModel like
        // the rest.
        NewPhoneNBindModelFactory newPhoneNBindModelFactory = NewPhoneNBindModelFactory.INSTANCE;
        Kind newPhoneNBindModelKind = Kind.Factory;
        BeanDefinition newPhoneNBindModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(NewPhoneNBindModel.class));
        newPhoneNBindModelDefinition.setDefinition(newPhoneNBindModelFactory);
        newPhoneNBindModelDefinition.setKind(newPhoneNBindModelKind);
        module.declareDefinition(newPhoneNBindModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(newPhoneNBindModelDefinition);

        // AccountSecurityModel returns to page.setting.model.
        AccountSecurityModelFactory accountSecurityModelFactory = AccountSecurityModelFactory.INSTANCE;
        Kind accountSecurityModelKind = Kind.Factory;
        BeanDefinition accountSecurityModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(AccountSecurityModel.class));
        accountSecurityModelDefinition.setDefinition(accountSecurityModelFactory);
        accountSecurityModelDefinition.setKind(accountSecurityModelKind);
        module.declareDefinition(accountSecurityModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(accountSecurityModelDefinition);

        // HistoryGoodsViewModel, from page.main.model, is registered as a factory like every other
        // block.
        HistoryGoodsViewModelFactory historyGoodsViewModelFactory = HistoryGoodsViewModelFactory.INSTANCE;
        Kind historyGoodsViewModelKind = Kind.Factory;
        BeanDefinition historyGoodsViewModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(HistoryGoodsViewModel.class));
        historyGoodsViewModelDefinition.setDefinition(historyGoodsViewModelFactory);
        historyGoodsViewModelDefinition.setKind(historyGoodsViewModelKind);
        module.declareDefinition(historyGoodsViewModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(historyGoodsViewModelDefinition);

        // FollowGoodsListViewModel and FollowStoreListViewModel are the two page.follow.vm
        // classes, declared one after the other.
        FollowGoodsListViewModelFactory followGoodsListViewModelFactory = FollowGoodsListViewModelFactory.INSTANCE;
        Kind followGoodsListViewModelKind = Kind.Factory;
        BeanDefinition followGoodsListViewModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(FollowGoodsListViewModel.class));
        followGoodsListViewModelDefinition.setDefinition(followGoodsListViewModelFactory);
        followGoodsListViewModelDefinition.setKind(followGoodsListViewModelKind);
        module.declareDefinition(followGoodsListViewModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(followGoodsListViewModelDefinition);


        FollowStoreListViewModelFactory followStoreListViewModelFactory = FollowStoreListViewModelFactory.INSTANCE;
        Kind followStoreListViewModelKind = Kind.Factory;
        BeanDefinition followStoreListViewModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(FollowStoreListViewModel.class));
        followStoreListViewModelDefinition.setDefinition(followStoreListViewModelFactory);
        followStoreListViewModelDefinition.setKind(followStoreListViewModelKind);
        module.declareDefinition(followStoreListViewModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(followStoreListViewModelDefinition);


        // NoticeCenterModel comes from page.notice.model. Its companion NoticeDetailModel is
        // declared three blocks later, after MineModel and HomeNewsViewModel.
        NoticeCenterModelFactory noticeCenterModelFactory = NoticeCenterModelFactory.INSTANCE;
        Kind noticeCenterModelKind = Kind.Factory;
        BeanDefinition noticeCenterModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(NoticeCenterModel.class));
        noticeCenterModelDefinition.setDefinition(noticeCenterModelFactory);
        noticeCenterModelDefinition.setKind(noticeCenterModelKind);
        module.declareDefinition(noticeCenterModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(noticeCenterModelDefinition);


        // MineModel, from page.main.model.
        MineModelFactory mineModelFactory = MineModelFactory.INSTANCE;
        Kind mineModelKind = Kind.Factory;
        BeanDefinition mineModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(MineModel.class));
        mineModelDefinition.setDefinition(mineModelFactory);
        mineModelDefinition.setKind(mineModelKind);
        module.declareDefinition(mineModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(mineModelDefinition);


        // HomeNewsViewModel, also from page.main.model, placed between the two notice blocks.
        HomeNewsViewModelFactory homeNewsViewModelFactory = HomeNewsViewModelFactory.INSTANCE;
        Kind homeNewsViewModelKind = Kind.Factory;
        BeanDefinition homeNewsViewModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(HomeNewsViewModel.class));
        homeNewsViewModelDefinition.setDefinition(homeNewsViewModelFactory);
        homeNewsViewModelDefinition.setKind(homeNewsViewModelKind);
        module.declareDefinition(homeNewsViewModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(homeNewsViewModelDefinition);


        NoticeDetailModelFactory noticeDetailModelFactory = NoticeDetailModelFactory.INSTANCE;
        Kind noticeDetailModelKind = Kind.Factory;
        BeanDefinition noticeDetailModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(NoticeDetailModel.class));
        noticeDetailModelDefinition.setDefinition(noticeDetailModelFactory);
        noticeDetailModelDefinition.setKind(noticeDetailModelKind);
        module.declareDefinition(noticeDetailModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(noticeDetailModelDefinition);


        // CancellationApplyModel is the last page.setting.model class to be registered.
        CancellationApplyModelFactory cancellationApplyModelFactory = CancellationApplyModelFactory.INSTANCE;
        Kind cancellationApplyModelKind = Kind.Factory;
        BeanDefinition cancellationApplyModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(CancellationApplyModel.class));
        cancellationApplyModelDefinition.setDefinition(cancellationApplyModelFactory);
        cancellationApplyModelDefinition.setKind(cancellationApplyModelKind);
        module.declareDefinition(cancellationApplyModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(cancellationApplyModelDefinition);



        // CooperationModel is the last page.main.model class to be registered.
        CooperationModelFactory cooperationModelFactory = CooperationModelFactory.INSTANCE;
        Kind cooperationModelKind = Kind.Factory;
        BeanDefinition cooperationModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(CooperationModel.class));
        cooperationModelDefinition.setDefinition(cooperationModelFactory);
        cooperationModelDefinition.setKind(cooperationModelKind);
        module.declareDefinition(cooperationModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(cooperationModelDefinition);


        // PointRecordViewModel comes from page.account.model even though its name ends in
        // ViewModel like the price and search classes.
        PointRecordViewModelFactory pointRecordViewModelFactory = PointRecordViewModelFactory.INSTANCE;
        Kind pointRecordViewModelKind = Kind.Factory;
        BeanDefinition pointRecordViewModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(PointRecordViewModel.class));
        pointRecordViewModelDefinition.setDefinition(pointRecordViewModelFactory);
        pointRecordViewModelDefinition.setKind(pointRecordViewModelKind);
        module.declareDefinition(pointRecordViewModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(pointRecordViewModelDefinition);


        // Final registration. Nothing follows its setIsViewModel call, so a new block can be
        // appended after it without disturbing earlier definitions.
        OldAccountBindModelFactory oldAccountBindModelFactory = OldAccountBindModelFactory.INSTANCE;
        Kind oldAccountBindModelKind = Kind.Factory;
        BeanDefinition oldAccountBindModelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(OldAccountBindModel.class));
        oldAccountBindModelDefinition.setDefinition(oldAccountBindModelFactory);
        oldAccountBindModelDefinition.setKind(oldAccountBindModelKind);
        module.declareDefinition(oldAccountBindModelDefinition, new Options(false, false, 1, null));
        ModuleExtKt.setIsViewModel(oldAccountBindModelDefinition);

    }

    /**
     * Public no-argument constructor, used by INSTANCE. Other instances would behave the same,
     * since the class holds no state.
     */
    public AppModule2() {
        // The Lambda base class takes the function's arity. Passing 1 matches Function1 and the
        // single module parameter of invoke.
        super(1);
    }

    /**
     * Entry point when the module body runs as a Kotlin lambda. An argument that is not a
     * org.koin.core.module.Module fails the cast with ClassCastException before anything is registered. A null
     * argument passes the cast and then fails with NullPointerException at the first module.declareDefinition
     * call.
     */
    @Override
    public Object invoke(Object module) {
        // With the raw Function1 type, invoke receives an Object. The cast restores the Module
        // type that registerDefinitions needs.
        registerDefinitions((org.koin.core.module.Module) module);
        // Unit.INSTANCE is the value a Kotlin function returning Unit yields, so callers treating
        // this object as a Kotlin lambda get the usual no-result value.
        return Unit.INSTANCE;
    }
}
