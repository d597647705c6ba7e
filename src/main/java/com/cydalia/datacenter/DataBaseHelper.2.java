package com.cydalia.datacenter;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper subclass that builds and seeds the expresscom table of express companies.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	/**
	 * Replaces the expresscom table with a fixed list of companies. Every insert below sets all
	 * nine columns explicitly, so no row relies on a column default.
	 */
	private void createExpressCompanyTable(SQLiteDatabase db) {
		// A null database is ignored. Nothing is dropped or created, and the caller gets no error.
		if (null == db) {
			return;
		}
		// Both tables are dropped first, so every call rebuilds expresscom from the preset rows
		// below and discards any rows it held before. The express table is dropped here but is not
		// recreated in this method. The table has no primary key or unique constraint, so this
		// drop is what keeps repeated calls from piling up duplicate rows.
		db.execSQL("DROP TABLE IF EXISTS express");
		db.execSQL("DROP TABLE IF EXISTS expresscom");
		
		// _code uses COLLATE NOCASE, so comparisons on it ignore ASCII letter case: 'shunfeng'
		// equals 'ShunFeng', and a mixed-case query still matches a lowercase code such as
		// 'youzhengsudi'. _id is varchar, so it compares as text: '106' sorts before '11', and
		// '11' sorts before '2'. No column is declared unique, so the schema itself accepts
		// repeated _id or _code values. _index defaults to -1 when an insert leaves it out.
		String sAuthorities = "CREATE TABLE IF NOT EXISTS expresscom (_name varchar, _id varchar, _pinyin varchar, _code varchar COLLATE NOCASE, _img varchar, _valid integer, _index long default -1, _type integer, _tel varchar)"; 
		// This runs outside the try block, so an SQLException here reaches the caller and no rows
		// are inserted.
		db.execSQL(sAuthorities);
		
		// Preset express companies; insert errors are ignored
		try{
			// The _type 1 rows come first and carry _index 20 down to 1 in insert order. Sorting
			// by _index descending therefore lists them in exactly this order, and every row with
			// _index -1 sorts after them. When a _type 1 row is added or removed, keep these
			// values distinct so that order stays fixed.
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('顺丰速运',		'4','S', 		'ShunFeng',			'/pac_images/sf.jpg',					1,	20,		1,	'400-811-1111'	)");
			// The tabs between values lie outside the quotes, so SQL skips them as whitespace and
			// they are not stored. Only the text inside the quotes becomes column data.
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('申通快递',		'83','S',  		'ShenTong',			'/pac_images/sto.jpg',					1,	19,		1,	'400-889-5543'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('圆通速递',		'19','Y', 		'YuanTong',			'/pac_images/yto.jpg',					1,	18,		1,	'021-69777888'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('中通快递',		'9','Z', 		'ZhongTong',		'/pac_images/zto.jpg',					1,	17,		1,	'4008-270-270'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('韵达快递',		'34','Y', 		'YunDa',			'/pac_images/yunda.jpg',					1,	16,		1,	'400-821-6789'	)");
			// Several rows share one _tel value. '11183' appears three times and '400-706-0609'
			// twice, and nothing in the schema requires _tel to be unique.
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('EMS',		'52','E', 		'youzhengsudi',		'/pac_images/ems.jpg',					1,	15,		1,	'11183'			)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('百世汇通',		'58','B', 	'baishihuitong',	'/pac_images/ht.jpg',					1, 	14,	 	1,	'400-9565-656'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('天天快递',		'39','T', 	'TianTian',			'/pac_images/tt.jpg',					1,	13,		1,	'400-188-8888'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('全峰快递',		'25','Q', 	'QuanFeng',			'/pac_images/qfkd.jpg',					1,	12,		1,	'400-100-0001'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('优速快递',		'14','Y', 	'YouSu',			'/pac_images/uc.jpg',					1, 	11,		1,	'400-1111-119'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('宅急送',		'15','Z', 	'ZhaiJiSong',		'/pac_images/zjs.jpg',					1,	10,		1,	'400-678-9000'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('德邦物流',		'59','D', 		'DeBang',			'/pac_images/debangwuliu.jpg',			1, 	9,		1,	'400-830-5555'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('速尔快递',		'69','S', 	'SuEr',				'/pac_images/suer.jpg',					1, 	8,		1,	'400-882-2168'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('捷特快递',		'13','J', 	'jiete',			'/pac_images/jiete.jpg',				1,	7, 	1,	'400-820-8585'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('如风达',		'72','R', 	'RuFengDa',			'/pac_images/rufengda.jpg',				1, 	6,		1,	'400-010-6660'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('DHL中国',		'32','D', 		'DHL',				'/pac_images/dhl.jpg',					1,	5,		1,	'800-810-8000'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('能达快递',		'88','N', 	'NengDa',			'/pac_images/nengda.jpg',				1, 	4,		1,	'400-620-1111'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('佳吉快运',		'43','J', 		'JiaJi',			'/pac_images/jiajiwuliu.jpg',			1, 	3,		1,	'400-820-5566'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('天地华宇',		'73','T', 	'TianDiHuaYu',		'/pac_images/tiandihuayu.jpg',			1, 	2,		1,	'400-808-6666'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('盛辉物流',		'44','S', 		'ShengHui',			'/pac_images/shenghuiwuliu.jpg',		1, 	1,		1,	'400-822-2222'	)");
			// From here on every row uses _type 2 and _index -1, the same value the column default
			// would supply.
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('D速快递',		'1','D', 	'DSu',				'/pac_images/dsukuaidi.jpg',			1, 	-1, 	2,	'0531-88636363'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('东方快递',		'2','D', 		'DongFang',			'/pac_images/dongfang.jpg',				1, 	-1, 	2,	'400-706-0609'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('安信达',		'3','A', 	'AnXinDa',			'/pac_images/anxindakuaixi.jpg',		1, 	-1, 	2,	'021-54224681'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('联昊通',		'5','L', 	'LianHaoTong',		'/pac_images/lianhaowuliu.jpg',			1, 	-1,		2,	'0769-88620000'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('飞康达',		'6','F', 	'FeiKangDa',		'/pac_images/feikangda.jpg',			1, 	-1, 	2,	'010-8422337'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('康力物流',		'7','K', 		'KangLi',			'/pac_images/kangli.jpg',				1, 	-1, 	2,	'400-156-5156'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('加运美',		'8','J', 	'JiaYunMei',		'/pac_images/jiayunmeiwuliu.jpg',		1, 	-1, 	2,	'0769-85515555'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('中邮物流',		'10','Z', 	'ZhongYou',			'/pac_images/zhongyouwuliu.jpg',		1, 	-1, 	2,	'11183'			)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('创一快递',		'11','C', 		'ChuangYi',			'/pac_images/chuangyi.jpg',				1, 	-1, 	2,	'0731-82730101'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('上大物流',		'12','S', 	'ShangDa',			'/pac_images/shangda.jpg',				1, 	-1, 	2,	'021-54477891'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('佳怡物流',		'18','J', 	'JiaYi',			'/pac_images/jiayiwuliu.jpg',			1, 	-1, 	2,	'400-631-9999'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('龙邦速递',		'20','L', 		'LongBang',			'/pac_images/longbang.jpg',				1,	-1,		2,	'021-39283333'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('明亮物流',		'21','M', 		'MingLiang',		'/pac_images/mingliang.jpg',			1, 	-1,		2,	'400-035-6568'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('圣安物流',		'22','S', 		'ShengAn',			'/pac_images/shengan.jpg',				1,	-1,		2,	'400-661-8169'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('三态速递',		'23','S', 	'SanTai',			'/pac_images/santaisudi.jpg',			1, 	-1, 	2,	'400-881-8106'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('平安达',		'24','P', 	'PingAnDa',			'/pac_images/pinganda.jpg',				1, 	-1, 	2,	'400-623-0009'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('飞邦物流',		'26','F', 		'FeiBang',			'/pac_images/feibang.jpg',				1, 	-1, 	2,	'0769-89066698'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('大田物流',		'27','D', 		'DaTian',			'/pac_images/datianwuliu.jpg',			1,	-1, 	2,	'400-008-6766'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('全晨快递',		'28','Q', 		'QuanChen',			'/pac_images/quanchenkuaidi.jpg',		1, 	-1, 	2,	'0769-82026703'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('飞豹快递',		'30','F', 		'FeiBao',			'/pac_images/feibao.jpg',				1, 	-1, 	2,	'400-000-5566'	)");
			// _tel is stored as '' here, not NULL, so a query testing _tel IS NULL will not select
			// this row.
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('城市之星',		'31','C', 		'ChengShiZhiXing',	'/pac_images/chengshizhixing.jpg',		1, 	-1, 	2,	''				)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('万家物流',		'33','W', 		'WanJia',			'/pac_images/wanjiawuliu.jpg',			1, 	-1, 	2,	'021-51937018'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('源安达',		'35','Y', 		'YuanAnDa',			'/pac_images/yuananda.jpg',				1, 	-1, 	2,	'0769-85021875'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('OCS中外运',		'38','O', 		'ouxiaisi',			'/pac_images/ouxiaisi.jpg',				1, 	-1, 	2,	''				)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('闽盛快递',		'40','M', 		'MinSheng',			'/pac_images/minsheng.jpg',				1,	-1, 	2,	'0592-3725988'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('百福东方',		'41','B', 	'BaiFuDongFang',	'/pac_images/baifudongfang.jpg',		1, 	-1, 	2,	'400-706-0609'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('全一快递',		'42','Q', 		'QuanYi',			'/pac_images/quanyikuaidi.jpg',			1, 	-1, 	2,	'400-663-1111'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('晋越快递',		'46','J', 		'JinYue',			'/pac_images/jinyuekuaidi.jpg',			1, 	-1, 	2,	'0769-85158039'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('乐捷递',		'47','L', 		'LeJieDi',			'/pac_images/lejiedi.jpg',				1, 	-1, 	2,	'400-618-1400'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('远成物流',		'48','Y', 		'YuanCheng',		'/pac_images/yuanchengwuliu.jpg',		1, 	-1, 	2,	'400-820-1646'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('AAE中国',		'49','A', 		'aae',				'/pac_images/aae.jpg',					1, 	-1, 	2,	'400-610-0400'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('TNT中国',		'50','T', 		'tnt',				'/pac_images/tnt.jpg',					1, 	-1, 	2,	'800-820-9868'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('递四方',		'55','D', 	'disifang',			'/pac_images/disifang.jpg',				1, 	-1, 	2,	'0755-33933895'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('芝麻开门',		'56','Z', 	'zhimakaimen',		'/pac_images/zhimakaimen.jpg',			1, 	-1, 	2,	'400-105-6056'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('运通快递',		'57','Y', 	'yuntong',			'/pac_images/yuntongkuaidi.jpg',		1, 	-1, 	2,	'0769-81156999'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('银捷速递',		'60','Y', 	'YinJie',			'/pac_images/yinjie.jpg',				1, 	-1, 	2,	'0755-88250666'	)");
			// _pinyin is set by hand for each row, not derived from _code. This row has 'X' while
			// its _code starts with J. The same holds for 'B' with 'quanjitong' and 'F' with
			// 'lianbang'.
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('西安聚信',		'63','X', 	'JuXin',			'/pac_images/juxin.jpg',				1, 	-1, 	2,	'400-811-1115'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('丰达快递',		'64','F', 		'FengDa',			'/pac_images/fengda.jpg',				1, 	-1, 	2,	'0769-38946306'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('亚风速递',		'65','Y', 	'YaFeng',			'/pac_images/yafengsudi.jpg',			1, 	-1, 	2,	'400-628-0018'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('海红网送',		'66','H', 		'HaiHong',			'/pac_images/haihong.jpg',				1, 	-1, 	2,	'400-632-9988'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('原飞航',		'67','Y', 	'YuanFeiHang',		'/pac_images/yuanfeihangwuliu.jpg',		1, 	-1, 	2,	'0755-29778899'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('嘉里大通',		'68','J', 	'JiaLiDaTong',		'/pac_images/jialidatong.jpg',			1, 	-1, 	2,	'400-610-3188'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('盛丰物流',		'70','S', 		'ShengFeng',		'/pac_images/shengfengwuliu.jpg',		1, 	-1, 	2,	'0591-83621111'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('新邦物流',		'71','X', 		'XinBang',			'/pac_images/xinbang.jpg',				1, 	-1, 	2,	'400-800-0222'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('微特派',		'74','W', 	'WeiTePai',			'/pac_images/weitepai.jpg',				1, 	-1, 	2,	'400-6363-000'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('金大物流',		'75','J', 		'JinDa',			'/pac_images/jinda.jpg',				1, 	-1, 	2,	'0755-82262209'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('传志快运',		'77','C', 		'ChuanZhi',			'/pac_images/chuanzhi.jpg',				1, 	-1, 	2,	'021-56325555'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('BHT中国',		'78','B', 		'BHT',				'/pac_images/bht.jpg',					1, 	-1, 	2,	'010-58633508'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('长通物流',		'79','C', 		'ChangTong',		'/pac_images/changtong.jpg',			1, 	-1, 	2,	'0371-66520111'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('伟邦速递',		'80','W', 		'weibang',			'/pac_images/weibang.jpg',				1, 	-1, 	2,	''				)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('赛澳递',		'82','S', 	'SaiAoDi',			'/pac_images/saiaodi.jpg',				1, 	-1, 	2,	'400-034-5888'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('京广速递',		'84','J', 		'JingGuang',		'/pac_images/jinguangsudikuaijian.jpg',	1, 	-1, 	2,	'0769-83660666'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('凤凰快递',		'86','F', 		'FengHuang',		'/pac_images/fenghuang.jpg',			1, 	-1, 	2,	'010-85826200'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('城联速递',		'87','C', 		'ChengLian',		'/pac_images/chenglian.jpg',			1, 	-1, 	2,	'029-89113508'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('信丰物流',		'90','X', 	'XinFeng',			'/pac_images/xinfengwuliu.jpg',			1, 	-1, 	2,	'400-830-6333'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('FedEx',		'91','F', 	'lianbang',			'/pac_images/fedex.jpg',				1,	-1,		2,	'400-886-1888'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('一邦速递',		'92','Y', 	'YiBang',			'/pac_images/yibangwuliu.jpg',			1, 	-1, 	2,	'400-800-0666'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('快捷速递',		'93','K', 		'KuaiJie',			'/pac_images/kjsd.jpg',					1,	-1,		2,	'400-830-4888'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('立即送',		'94','L', 	'LiJiSong',			'/pac_images/lijisong.jpg',				1, 	-1, 	2,	'400-028-5666'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('国通快递',		'95','G', 	'guotong',			'/pac_images/guotong.jpg',				1,	-1, 	2,	'400-1111-123'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('安捷快递',		'96','A', 		'AnJie',			'/pac_images/anjie.jpg',				1, 	-1, 	2,	''				)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('中铁快运',		'97','Z', 	'ZhongTie',			'/pac_images/zhongtiewuliu.jpg',		1, 	-1, 	2,	'95572'			)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('全日通',		'98','Q', 	'QuanRiTong',		'/pac_images/quanritongkuaidi.jpg',		1, 	-1, 	2,	'020-86298999'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('恒路物流',		'99','H', 		'HengLu',			'/pac_images/hengluwuliu.jpg',			1, 	-1, 	2,	'400-182-6666'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('云物通',		'106','Y', 	'YunWuTong',		'/pac_images/yunwutong.jpg',			1,	-1, 	2,	'400-836-1116'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('跨越速运',		'107','K', 	'KuaYueSuYun',		'/pac_images/kuayuesuyun.jpg',			1, 	-1, 	2,	'400-809-8098'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('百世快运',		'108','B', 	'quanjitong',		'/pac_images/quanjitong.jpg',			1,	-1, 	2,	'400-8856-561'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('DPEX中国',		'111','D', 		'dpex',				'/pac_images/dpex.jpg',					1, 	-1, 	2,	'021-64659883'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('广东邮政',		'112','G', 		'GuangDongYouZheng','/pac_images/guangdongyouzhengwuliu.jpg',	1, 	-1, 	2,	'11183'			)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('海盟物流',		'113','H', 		'HaiMeng',			'/pac_images/haimeng.jpg',				1, 	-1, 	2,	'400-080-6369'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('海外环球',		'114','H', 	'HaiWaiHuanQiu',	'/pac_images/haiwaihuanqiu.jpg',		1,	-1, 	2,	'010-59790107'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('蓝镖快递',		'115','L', 		'LanBiao',			'/pac_images/lanbiaokuaidi.jpg',		1, 	-1, 	2,	'0769-82898999'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('门对门',		'116','M', 	'MenDuiMen',		'/pac_images/menduimen.jpg',			1, 	-1, 	2,	'400-700-7676'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('通成物流',		'117','T', 		'TongCheng',		'/pac_images/tongcheng.jpg',			1, 	-1, 	2,	''				)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('通和天下',		'118','T', 		'TongHeTianXia',	'/pac_images/tonghetianxia.jpg',		1, 	-1, 	2,	'400-0056-516'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('腾讯达',		'119','T', 	'TengXunDa',		'/pac_images/tengxunda.jpg',			1, 	-1, 	2,	'010-52429369'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('伍圆速递',		'120','W', 		'WuYuan',			'/pac_images/wuyuan.jpg',				1, 	-1, 	2,	'0592-5050535'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('鑫飞鸿',		'121','X', 	'XinFeiHong',		'/pac_images/xinhongyukuaidi.jpg',		1, 	-1, 	2,	'020-61249033'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('源伟丰',		'122','Y', 	'YuanWeiFeng',		'/pac_images/yuanweifeng.jpg',			1, 	-1, 	2,	'400-601-2228'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('元智捷诚',		'123','Y', 	'YuanZhiJieCheng',	'/pac_images/yuanzhijiecheng.jpg',		1, 	-1, 	2,	'400-081-2345'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('越丰物流',		'124','Y', 	'YueFeng',			'/pac_images/yuefengwuliu.jpg',			1, 	-1, 	2,	'852-23909969'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('一统飞鸿',		'125','Y', 	'YiTongFeiHong',	'/pac_images/yitongfeihong.jpg',		1, 	-1, 	2,	'010-87308631'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('忠信达',		'126','Z', 	'ZhongXinDa',		'/pac_images/zhongxinda.jpg',			1, 	-1, 	2,	'400-646-6665'	)");
			// This is the only row with _valid -1, _type 3 and _pinyin '#' instead of a letter. It
			// is inserted before the row with _id '129', so insert order does not follow numeric
			// _id order.
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('其他',		'127','#', 		'oth',				'/pac_images/other.jpg',				-1,	-1,		3,	''				)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('日昱快递',		'129','R', 	'riyu',				'/pac_images/riyu.jpg',					1,	-1, 	2,	'400-882-0800'	)");

		} catch(Exception ex){
		}
	}
}
