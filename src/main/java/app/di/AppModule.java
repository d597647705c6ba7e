package app.di;

import app.account.repository.CodeFastLoginRepository;
import app.account.repository.CodeForModifyRepository;
import app.account.repository.FindPwdRepository;
import app.account.repository.LoginRepository;
import app.account.repository.NewPhoneBindRepository;
import app.account.repository.OldAccountBindRepository;
import app.account.repository.PasswordLoginRepository;
import app.account.repository.PwdResetRepository;
import app.express.repository.AllExpressRepository;
import app.express.repository.ExpressResultRepository;
import app.express.repository.ExpressSearchRepository;
import app.follow.repository.FollowGoodsListRepository;
import app.follow.repository.FollowStoreListRepository;
import app.image.config.CitySelectRepository;
import app.image.config.CooperationRepository;
import app.image.config.HomeRepository;
import app.image.config.ImageLoaderConfig;
import app.image.config.MainRepository;
import app.image.config.MineRepository;
import app.image.config.NewsRepository;
import app.notice.repository.NoticeCenterRepository;
import app.notice.repository.NoticeDetailRepository;
import app.page.point.PointRepository;
import app.price.repository.ComparePriceRepository;
import app.price.repository.RbCodeRepository;
import app.di.data.privacy.PrivacyRepository;
import app.search.repository.SearchGoodsRepository;
import app.search.repository2.CpsRepository;
import app.setting.repository.AccountSecurityRepository;
import app.setting.repository.CancellationApplyRepository;
import app.setting.repository.SettingRepository;
import app.setting.repository.ShareExtra;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import j.b.c.e.b;
import j.b.c.e.c;
import j.b.c.e.d_2;

import org.koin.core.definition.Kind;

/**
 * Koin module body that registers every repository as a singleton definition.
 */
public final class AppModule extends Lambda implements Function1 {
    /**
     * One shared instance is enough because the class holds no fields, so every call to invoke
     * behaves the same.
     */
    public static final AppModule INSTANCE = new AppModule();

    /**
     * Arity 1 matches Function1: invoke takes the module as its only argument.
     */
    public AppModule() {
        super(1);
    }

    /**
     * The argument must be a j.b.c.i.a, or the cast throws ClassCastException before any
     * definition is added. Unit.INSTANCE is returned because a Function1 must return a value.
     */
    @Override
    public Object invoke(Object module) {
        defineModule((j.b.c.i.a) module);
        return Unit.INSTANCE;
    }

    /**
     * Adds thirty-two definitions, one per class and each class once. Every block sets the target
     * class, that class's shared factory INSTANCE and Kind.Single, then passes a fresh d_2(false,
     * false).
     */
    public final void defineModule(j.b.c.i.a module) {
        // This runs before any block, so if it throws, nothing has been added to the module.
        Intrinsics.e(module, "$receiver");
        // Each block uses only its own locals, so reordering blocks changes only the order in
        // which definitions are added.
        PrivacyRepositoryFactory privacyFactory = PrivacyRepositoryFactory.INSTANCE;
        c privacyDefinitions = c.a;
        Kind privacyKind = Kind.Single;
        // The two leading null arguments are the same in every block; only the target class
        // differs.
        b privacyDefinition = new b<>(null, null, Reflection.b(PrivacyRepository.class));
        privacyDefinition.n(privacyFactory);
        // Kind.Single makes this a singleton, so every model built from this class shares one
        // repository instance.
        privacyDefinition.o(privacyKind);
        // Each definition gets its own d_2 object, and all of them carry the same two false
        // values.
        module.a(privacyDefinition, new d_2(false, false));
        MainRepositoryFactory mainFactory = MainRepositoryFactory.INSTANCE;
        c mainDefinitions = c.a;
        Kind mainKind = Kind.Single;
        b mainDefinition = new b<>(null, null, Reflection.b(MainRepository.class));
        mainDefinition.n(mainFactory);
        mainDefinition.o(mainKind);
        module.a(mainDefinition, new d_2(false, false));
        CodeFastLoginRepositoryFactory codeFastLoginFactory = CodeFastLoginRepositoryFactory.INSTANCE;
        c codeFastLoginDefinitions = c.a;
        Kind codeFastLoginKind = Kind.Single;
        b codeFastLoginDefinition = new b<>(null, null, Reflection.b(CodeFastLoginRepository.class));
        codeFastLoginDefinition.n(codeFastLoginFactory);
        codeFastLoginDefinition.o(codeFastLoginKind);
        module.a(codeFastLoginDefinition, new d_2(false, false));
        PasswordLoginRepositoryFactory passwordLoginFactory = PasswordLoginRepositoryFactory.INSTANCE;
        c passwordLoginDefinitions = c.a;
        Kind passwordLoginKind = Kind.Single;
        // PasswordLoginModelFactory asks scope.e for this class.
        b passwordLoginDefinition = new b<>(null, null, Reflection.b(PasswordLoginRepository.class));
        passwordLoginDefinition.n(passwordLoginFactory);
        passwordLoginDefinition.o(passwordLoginKind);
        module.a(passwordLoginDefinition, new d_2(false, false));
        FindPwdRepositoryFactory findPwdFactory = FindPwdRepositoryFactory.INSTANCE;
        c findPwdDefinitions = c.a;
        Kind findPwdKind = Kind.Single;
        // FindPwdModelFactory asks scope.e for this class.
        b findPwdDefinition = new b<>(null, null, Reflection.b(FindPwdRepository.class));
        findPwdDefinition.n(findPwdFactory);
        findPwdDefinition.o(findPwdKind);
        module.a(findPwdDefinition, new d_2(false, false));
        PwdResetRepositoryFactory pwdResetFactory = PwdResetRepositoryFactory.INSTANCE;
        c pwdResetDefinitions = c.a;
        Kind pwdResetKind = Kind.Single;
        // PwdResetModelFactory asks scope.e for this class.
        b pwdResetDefinition = new b<>(null, null, Reflection.b(PwdResetRepository.class));
        pwdResetDefinition.n(pwdResetFactory);
        pwdResetDefinition.o(pwdResetKind);
        module.a(pwdResetDefinition, new d_2(false, false));
        SettingRepositoryFactory settingFactory = SettingRepositoryFactory.INSTANCE;
        c settingDefinitions = c.a;
        Kind settingKind = Kind.Single;
        // SettingModelFactory asks scope.e for this class.
        b settingDefinition = new b<>(null, null, Reflection.b(SettingRepository.class));
        settingDefinition.n(settingFactory);
        settingDefinition.o(settingKind);
        module.a(settingDefinition, new d_2(false, false));
        ShareExtraFactory shareExtraFactory = ShareExtraFactory.INSTANCE;
        c shareExtraDefinitions = c.a;
        Kind shareExtraKind = Kind.Single;
        // ShareExtra is added exactly like the repositories, and AboutUsModelFactory asks scope.e
        // for it by this class.
        b shareExtraDefinition = new b<>(null, null, Reflection.b(ShareExtra.class));
        shareExtraDefinition.n(shareExtraFactory);
        shareExtraDefinition.o(shareExtraKind);
        module.a(shareExtraDefinition, new d_2(false, false));
        CitySelectRepositoryFactory citySelectFactory = CitySelectRepositoryFactory.INSTANCE;
        c citySelectDefinitions = c.a;
        Kind citySelectKind = Kind.Single;
        b citySelectDefinition = new b<>(null, null, Reflection.b(CitySelectRepository.class));
        citySelectDefinition.n(citySelectFactory);
        citySelectDefinition.o(citySelectKind);
        module.a(citySelectDefinition, new d_2(false, false));
        HomeRepositoryFactory homeFactory = HomeRepositoryFactory.INSTANCE;
        c homeDefinitions = c.a;
        Kind homeKind = Kind.Single;
        // HomeModelFactory asks scope.e for this class.
        b homeDefinition = new b<>(null, null, Reflection.b(HomeRepository.class));
        homeDefinition.n(homeFactory);
        homeDefinition.o(homeKind);
        module.a(homeDefinition, new d_2(false, false));
        ComparePriceRepositoryFactory comparePriceFactory = ComparePriceRepositoryFactory.INSTANCE;
        c comparePriceDefinitions = c.a;
        Kind comparePriceKind = Kind.Single;
        // Both ComparePriceViewModelFactory and NormalProductViewModelFactory ask for this class.
        // As a singleton, both models receive the same instance.
        b comparePriceDefinition = new b<>(null, null, Reflection.b(ComparePriceRepository.class));
        comparePriceDefinition.n(comparePriceFactory);
        comparePriceDefinition.o(comparePriceKind);
        module.a(comparePriceDefinition, new d_2(false, false));
        RbCodeRepositoryFactory rbCodeFactory = RbCodeRepositoryFactory.INSTANCE;
        c rbCodeDefinitions = c.a;
        Kind rbCodeKind = Kind.Single;
        // RbCodeViewModelFactory asks scope.e for this class.
        b rbCodeDefinition = new b<>(null, null, Reflection.b(RbCodeRepository.class));
        rbCodeDefinition.n(rbCodeFactory);
        rbCodeDefinition.o(rbCodeKind);
        module.a(rbCodeDefinition, new d_2(false, false));
        SearchGoodsRepositoryFactory searchGoodsFactory = SearchGoodsRepositoryFactory.INSTANCE;
        c searchGoodsDefinitions = c.a;
        Kind searchGoodsKind = Kind.Single;
        // Both SearchGoodsViewModelFactory and SearchGoodsResultViewModelFactory ask for this
        // class, so both view models share one instance.
        b searchGoodsDefinition = new b<>(null, null, Reflection.b(SearchGoodsRepository.class));
        searchGoodsDefinition.n(searchGoodsFactory);
        searchGoodsDefinition.o(searchGoodsKind);
        module.a(searchGoodsDefinition, new d_2(false, false));
        CpsRepositoryFactory cpsFactory = CpsRepositoryFactory.INSTANCE;
        c cpsDefinitions = c.a;
        Kind cpsKind = Kind.Single;
        // CpsViewModelFactory asks scope.e for this class.
        b cpsDefinition = new b<>(null, null, Reflection.b(CpsRepository.class));
        cpsDefinition.n(cpsFactory);
        cpsDefinition.o(cpsKind);
        module.a(cpsDefinition, new d_2(false, false));
        ExpressSearchRepositoryFactory expressSearchFactory = ExpressSearchRepositoryFactory.INSTANCE;
        c expressSearchDefinitions = c.a;
        Kind expressSearchKind = Kind.Single;
        // ExpressSearchModelFactory asks scope.e for this class.
        b expressSearchDefinition = new b<>(null, null, Reflection.b(ExpressSearchRepository.class));
        expressSearchDefinition.n(expressSearchFactory);
        expressSearchDefinition.o(expressSearchKind);
        module.a(expressSearchDefinition, new d_2(false, false));
        LoginRepositoryFactory loginFactory = LoginRepositoryFactory.INSTANCE;
        c loginDefinitions = c.a;
        Kind loginKind = Kind.Single;
        // LoginModelFactory asks scope.e for this class.
        b loginDefinition = new b<>(null, null, Reflection.b(LoginRepository.class));
        loginDefinition.n(loginFactory);
        loginDefinition.o(loginKind);
        module.a(loginDefinition, new d_2(false, false));
        AllExpressRepositoryFactory allExpressFactory = AllExpressRepositoryFactory.INSTANCE;
        c allExpressDefinitions = c.a;
        Kind allExpressKind = Kind.Single;
        b allExpressDefinition = new b<>(null, null, Reflection.b(AllExpressRepository.class));
        allExpressDefinition.n(allExpressFactory);
        allExpressDefinition.o(allExpressKind);
        module.a(allExpressDefinition, new d_2(false, false));
        ExpressResultRepositoryFactory expressResultFactory = ExpressResultRepositoryFactory.INSTANCE;
        c expressResultDefinitions = c.a;
        Kind expressResultKind = Kind.Single;
        b expressResultDefinition = new b<>(null, null, Reflection.b(ExpressResultRepository.class));
        expressResultDefinition.n(expressResultFactory);
        expressResultDefinition.o(expressResultKind);
        module.a(expressResultDefinition, new d_2(false, false));
        ImageLoaderConfigFactory imageLoaderConfigFactory = ImageLoaderConfigFactory.INSTANCE;
        c imageLoaderConfigDefinitions = c.a;
        Kind imageLoaderConfigKind = Kind.Single;
        // ImageLoaderConfig gets the same Kind.Single as the repositories around it.
        b imageLoaderConfigDefinition = new b<>(null, null, Reflection.b(ImageLoaderConfig.class));
        imageLoaderConfigDefinition.n(imageLoaderConfigFactory);
        imageLoaderConfigDefinition.o(imageLoaderConfigKind);
        module.a(imageLoaderConfigDefinition, new d_2(false, false));
        CodeForModifyRepositoryFactory codeForModifyFactory = CodeForModifyRepositoryFactory.INSTANCE;
        c codeForModifyDefinitions = c.a;
        Kind codeForModifyKind = Kind.Single;
        b codeForModifyDefinition = new b<>(null, null, Reflection.b(CodeForModifyRepository.class));
        codeForModifyDefinition.n(codeForModifyFactory);
        codeForModifyDefinition.o(codeForModifyKind);
        module.a(codeForModifyDefinition, new d_2(false, false));
        NewPhoneBindRepositoryFactory newPhoneBindFactory = NewPhoneBindRepositoryFactory.INSTANCE;
        c newPhoneBindDefinitions = c.a;
        Kind newPhoneBindKind = Kind.Single;
        b newPhoneBindDefinition = new b<>(null, null, Reflection.b(NewPhoneBindRepository.class));
        newPhoneBindDefinition.n(newPhoneBindFactory);
        newPhoneBindDefinition.o(newPhoneBindKind);
        module.a(newPhoneBindDefinition, new d_2(false, false));
        AccountSecurityRepositoryFactory accountSecurityFactory = AccountSecurityRepositoryFactory.INSTANCE;
        c accountSecurityDefinitions = c.a;
        Kind accountSecurityKind = Kind.Single;
        b accountSecurityDefinition = new b<>(null, null, Reflection.b(AccountSecurityRepository.class));
        accountSecurityDefinition.n(accountSecurityFactory);
        accountSecurityDefinition.o(accountSecurityKind);
        module.a(accountSecurityDefinition, new d_2(false, false));
        FollowGoodsListRepositoryFactory followGoodsListFactory = FollowGoodsListRepositoryFactory.INSTANCE;
        c followGoodsListDefinitions = c.a;
        Kind followGoodsListKind = Kind.Single;
        b followGoodsListDefinition = new b<>(null, null, Reflection.b(FollowGoodsListRepository.class));
        followGoodsListDefinition.n(followGoodsListFactory);
        followGoodsListDefinition.o(followGoodsListKind);
        module.a(followGoodsListDefinition, new d_2(false, false));
        NoticeCenterRepositoryFactory noticeCenterFactory = NoticeCenterRepositoryFactory.INSTANCE;
        c noticeCenterDefinitions = c.a;
        Kind noticeCenterKind = Kind.Single;
        b noticeCenterDefinition = new b<>(null, null, Reflection.b(NoticeCenterRepository.class));
        noticeCenterDefinition.n(noticeCenterFactory);
        noticeCenterDefinition.o(noticeCenterKind);
        module.a(noticeCenterDefinition, new d_2(false, false));
        PointRepositoryFactory pointFactory = PointRepositoryFactory.INSTANCE;
        c pointDefinitions = c.a;
        Kind pointKind = Kind.Single;
        // Three factories ask for PointRepository: PointRecordViewModelFactory,
        // ComparePriceViewModelFactory and CodeFastLoginModelFactory. All three depend on this
        // block and share its single instance.
        b pointDefinition = new b<>(null, null, Reflection.b(PointRepository.class));
        pointDefinition.n(pointFactory);
        pointDefinition.o(pointKind);
        module.a(pointDefinition, new d_2(false, false));
        MineRepositoryFactory mineFactory = MineRepositoryFactory.INSTANCE;
        c mineDefinitions = c.a;
        Kind mineKind = Kind.Single;
        b mineDefinition = new b<>(null, null, Reflection.b(MineRepository.class));
        mineDefinition.n(mineFactory);
        mineDefinition.o(mineKind);
        module.a(mineDefinition, new d_2(false, false));
        NewsRepositoryFactory newsFactory = NewsRepositoryFactory.INSTANCE;
        c newsDefinitions = c.a;
        Kind newsKind = Kind.Single;
        b newsDefinition = new b<>(null, null, Reflection.b(NewsRepository.class));
        newsDefinition.n(newsFactory);
        newsDefinition.o(newsKind);
        module.a(newsDefinition, new d_2(false, false));
        FollowStoreListRepositoryFactory followStoreListFactory = FollowStoreListRepositoryFactory.INSTANCE;
        c followStoreListDefinitions = c.a;
        Kind followStoreListKind = Kind.Single;
        // NormalProductViewModelFactory asks for this class together with ComparePriceRepository.
        b followStoreListDefinition = new b<>(null, null, Reflection.b(FollowStoreListRepository.class));
        followStoreListDefinition.n(followStoreListFactory);
        followStoreListDefinition.o(followStoreListKind);
        module.a(followStoreListDefinition, new d_2(false, false));
        NoticeDetailRepositoryFactory noticeDetailFactory = NoticeDetailRepositoryFactory.INSTANCE;
        c noticeDetailDefinitions = c.a;
        Kind noticeDetailKind = Kind.Single;
        b noticeDetailDefinition = new b<>(null, null, Reflection.b(NoticeDetailRepository.class));
        noticeDetailDefinition.n(noticeDetailFactory);
        noticeDetailDefinition.o(noticeDetailKind);
        module.a(noticeDetailDefinition, new d_2(false, false));
        CancellationApplyRepositoryFactory cancellationApplyFactory = CancellationApplyRepositoryFactory.INSTANCE;
        c cancellationApplyDefinitions = c.a;
        Kind cancellationApplyKind = Kind.Single;
        b cancellationApplyDefinition = new b<>(null, null, Reflection.b(CancellationApplyRepository.class));
        cancellationApplyDefinition.n(cancellationApplyFactory);
        cancellationApplyDefinition.o(cancellationApplyKind);
        module.a(cancellationApplyDefinition, new d_2(false, false));
        CooperationRepositoryFactory cooperationFactory = CooperationRepositoryFactory.INSTANCE;
        c cooperationDefinitions = c.a;
        Kind cooperationKind = Kind.Single;
        b cooperationDefinition = new b<>(null, null, Reflection.b(CooperationRepository.class));
        cooperationDefinition.n(cooperationFactory);
        cooperationDefinition.o(cooperationKind);
        module.a(cooperationDefinition, new d_2(false, false));
        OldAccountBindRepositoryFactory oldAccountBindFactory = OldAccountBindRepositoryFactory.INSTANCE;
        c oldAccountBindDefinitions = c.a;
        Kind oldAccountBindKind = Kind.Single;
        // OldAccountBindModelFactory asks scope.e for this class.
        b oldAccountBindDefinition = new b<>(null, null, Reflection.b(OldAccountBindRepository.class));
        oldAccountBindDefinition.n(oldAccountBindFactory);
        oldAccountBindDefinition.o(oldAccountBindKind);
        module.a(oldAccountBindDefinition, new d_2(false, false));
    }
}
