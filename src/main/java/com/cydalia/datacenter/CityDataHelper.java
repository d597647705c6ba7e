/*
 * Keeps a local SQLite database of cities and provinces and answers lookups on it through one
 * shared helper. Opening the helper creates or upgrades the schema, seeding the PROVINCE, CITY and
 * HOTCITY tables from built-in rows, and the handle opened during construction then serves every
 * read and write method. Writers replace or merge city rows from lists of CityInfo, or mark CITY
 * rows with a numeric flag, and readers rebuild CityInfo objects from cursor rows by column
 * position. The flag column of CITY is shared state: the hot-level writers and the flag-marking
 * writer both store into it, and the inventory readers filter on it. A separate cityconfig table
 * holds per-type lists of city id and name that are replaced and queried on their own.
 */
package com.cydalia.datacenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydalia.util.DataConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton SQLiteOpenHelper that callers obtain through getInstance. Its schema hooks onCreate
 * and onUpgrade run while the instance is being constructed, because the database field is
 * initialised with getWritableDatabase.
 */
public class CityDataHelper extends SQLiteOpenHelper {

	public final static String TAG = "CityDataHelper";
	
	/**
	 * volatile so that the double-checked test in getInstance sees a fully constructed helper once
	 * another thread has assigned it. Destroy sets it back to null.
	 */
	private static volatile CityDataHelper instance = null;
	/**
	 * File name of the database under the context's database directory. Changing it makes the
	 * helper create a separate, freshly seeded database instead of opening the existing one.
	 */
	public final static String DbName = "mycity.db";
	/**
	 * Schema version handed to SQLiteOpenHelper. An existing file with a lower version makes the
	 * framework call onUpgrade with that old version, so raising this number needs a matching
	 * oldVersion branch there. A file already at 9 runs neither hook.
	 */
	public final static int DB_VERSION = 9;
	/**
	 * Opened once in the field initializer, which runs inside the constructor after super, so
	 * constructing the helper already creates or upgrades the database file. Every query and write
	 * method goes through this handle and returns early if it is null.
	 */
	private final SQLiteDatabase CityDatabase = getWritableDatabase();

	/**
	 * Lazily creates the single helper with double-checked locking. The unsynchronised null test
	 * keeps later calls lock-free, and the second test inside the lock stops two threads that both
	 * saw null from building two helpers. The context is only used by the call that creates the
	 * instance.
	 */
	public static CityDataHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (CityDataHelper.class) {
				if (instance == null) {
					instance = new CityDataHelper(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * Closes the current helper and forgets it, so the next getInstance builds a new one and
	 * reopens the database. Any caller still holding the old reference afterwards holds a closed
	 * handle.
	 */
	public static void Destroy(){
		if(instance!=null){
			instance.close();
		}
		instance = null;
	}
	
	/**
	 * Private, so instances come only from getInstance. The null cursor factory leaves the
	 * framework's default cursor type in place.
	 */
	private CityDataHelper(Context con){
		super(con,DbName,null,DB_VERSION);
	}
 
	/**
	 * Runs only when the database file does not exist yet. All three table groups are created in
	 * one transaction: if any statement throws, the exception is printed and the transaction ends
	 * without being marked successful, so every table and seed row from this call is rolled back.
	 * The inventory and cityconfig statements match the ones onUpgrade uses, so a fresh install
	 * and an upgraded one end with the same schema.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		db.beginTransaction();
		try{
			createBaseCity(db);
			db.execSQL("CREATE TABLE IF NOT EXISTS inventory (cityid integer, cityname varchar, provinceid integer, catekey varchar, fare varchar, num integer)");
			// Each cityconfig row carries a citytype, so several independent city lists share one
			// table. The list-based resetCitys overload and both getConfigCityInfo methods each
			// address a single type.
			db.execSQL("CREATE TABLE IF NOT EXISTS cityconfig (cityid integer, cityname varchar, citytype integer)");
			db.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}
	}

	/**
	 * Creates and seeds HOTCITY, CITY and PROVINCE. The tables use IF NOT EXISTS, but the inserts
	 * do not ignore conflicts, so running this against tables that already hold these primary keys
	 * throws on the first duplicate. onUpgrade therefore drops the three tables before calling it.
	 */
	private void createBaseCity(SQLiteDatabase db){
		// Column order matters beyond the schema: readers use select * and fetch by position, with
		// cityid at 0, cityname at 1, and lat and lng at 5 and 6. The lat and lng defaults apply
		// only to inserts that omit those columns; the seed rows and both writers always supply
		// them.
		db.execSQL("CREATE TABLE IF NOT EXISTS HOTCITY " + 
					"(cityid integer NOT NULL PRIMARY KEY, cityname varchar, provinceid integer, flag integer DEFAULT 0, pinyin varchar, lat double DEFAULT 31.2, lng double DEFAULT 121.6)");
		// Seed values are written as quoted text, and integer or double column affinity stores
		// them as numbers when they look numeric. The flags here descend from 120 to 111, and
		// getPreferCitysInfo returns rows with flag above zero in descending flag order, so these
		// ten rows come back in the order they are inserted.
		db.execSQL("INSERT INTO HOTCITY VALUES ('1', '上海市', '31', '120','','31.230393','121.473704' )");
		db.execSQL("INSERT INTO HOTCITY VALUES ('2', '北京市', '1', '119','','39.90403','116.407526' )");
		db.execSQL("INSERT INTO HOTCITY VALUES ('15', '广州市', '41', '118','','23.129163','113.264435' )");
		db.execSQL("INSERT INTO HOTCITY VALUES ('8', '深圳市', '41', '117','','22.543099','114.057868' )");
		db.execSQL("INSERT INTO HOTCITY VALUES ('9', '武汉市', '39', '116','','30.593099','114.305393' )");
		db.execSQL("INSERT INTO HOTCITY VALUES ('34', '南京市', '32', '115','','32.060255','118.796877' )");
		db.execSQL("INSERT INTO HOTCITY VALUES ('6', '苏州市', '32', '114','','31.298886','120.585316' )");
		db.execSQL("INSERT INTO HOTCITY VALUES ('21', '杭州市', '33', '113','','30.274089','120.155069' )");
		db.execSQL("INSERT INTO HOTCITY VALUES ('340', '成都市', '45', '112','','30.658601','104.064856' )");
		db.execSQL("INSERT INTO HOTCITY VALUES ('418', '郑州市', '38', '111','','34.7466','113.625368' )");
		
		// CITY holds the full selectable list. Every row is seeded with flag 0 except two that
		// repeat their HOTCITY flag value. Any committed putInventoryCitys call later rewrites
		// every flag in this table.
		db.execSQL("CREATE TABLE IF NOT EXISTS CITY " +
					"(cityid integer NOT NULL PRIMARY KEY, cityname varchar, provinceid integer, flag integer DEFAULT 0, pinyin varchar, lat double DEFAULT 31.2, lng double DEFAULT 121.6)");
		db.execSQL("INSERT INTO CITY  VALUES ( '1','上海市','31','0','','31.230393','121.473704' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '2','北京市','1','0','','39.90403','116.407526' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '6','苏州市','32','0','','31.298886','120.585316' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '8','深圳市','41','0','','22.543099','114.057868' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '9','武汉市','39','0','','30.593099','114.305393' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '15','广州市','41','0','','23.129163','113.264435' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '21','杭州市','33','0','','30.274089','120.155069' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '31','天津市','2','0','','39.084158','117.200983' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '33','重庆市','44','0','','29.56301','106.551557' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '34','南京市','32','0','','32.060255','118.796877' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '36','邯郸市','25','0','','36.625604','114.539085' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '38','石家庄','25','0','','38.042307','114.51486' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '40','保定市','25','0','','38.873891','115.464806' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '42','张家口','25','0','','40.824418','114.887543' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '44','承德市','25','0','','40.954071','117.962411' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '46','唐山市','25','0','','39.630476','118.180407' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '48','廊坊市','25','0','','39.538047','116.683752' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '50','沧州市','25','0','','38.304477','116.838835' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '52','衡水市','25','0','','37.73892','115.670177' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '54','邢台市','25','0','','37.070589','114.504844' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '56','秦皇岛','25','0','','39.935377','119.600492' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '58','衢州市','33','0','','28.970081','118.859475' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '60','湖州市','33','0','','30.894348','120.086823' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '62','嘉兴市','33','0','','30.753924','120.758543' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '64','宁波市','33','0','','29.868336','121.54399' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '66','绍兴市','33','0','','29.995762','120.586109' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '68','台州市','33','0','','28.656386','121.420757' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '70','温州市','33','0','','27.994267','120.699367' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '72','丽水市','33','0','','28.46763','119.922796' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '74','金华市','33','0','','29.079059','119.647445' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '76','舟山市','33','0','','29.985451','122.206604' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '78','沈阳市','28','0','','41.80572','123.43147' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '80','铁岭市','28','0','','42.22297','123.726163' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '82','大连市','28','0','','38.914003','121.614682' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '84','鞍山市','28','0','','41.108546','122.994646' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '86','抚顺市','28','0','','41.880872','123.957208' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '88','本溪市','28','0','','41.294176','123.766485' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '90','丹东市','28','0','','40.0005','124.354707' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '92','锦州市','28','0','','41.09512','121.127004' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '94','营口市','28','0','','40.667012','122.235418' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '98','辽阳市','28','0','','41.269493','123.172838' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '102','盘锦市','28','0','','41.119997','122.070714' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '106','襄阳市','39','0','','32.008986','112.122415' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '110','孝感市','39','0','','30.924568','113.916903' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '118','荆州市','39','0','','30.335165','112.239741' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '120','宜昌市','39','0','','30.691967','111.286471' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '128','荆门市','39','0','','31.035423','112.199265' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '132','无锡市','32','0','','31.490637','120.311143' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '134','镇江市','32','0','','32.187849','119.425836' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '136','南通市','32','0','','31.980175','120.894339' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '138','扬州市','32','0','','32.39421','119.412966' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '140','盐城市','32','0','','33.347378','120.163561' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '142','徐州市','32','0','','34.20475','117.284072' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '146','淮安市','32','0','','33.61036','119.015288' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '148','连云港','32','0','','34.596544','119.221282' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '150','常州市','32','0','','31.810077','119.974454' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '152','泰州市','32','0','','32.455778','119.923116' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '156','呼和浩特','27','0','','40.842299','111.749138' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '158','包头市','27','0','','40.657449','109.840347' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '170','巴彦淖尔','27','0','','40.743213','107.387657' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '178','新余市','36','0','','27.817819','114.91741' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '180','南昌市','36','0','','28.68316','115.858089' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '182','九江市','36','0','','29.705078','116.00193' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '184','上饶市','36','0','','28.454863','117.943433' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '186','抚州市','36','0','','27.949217','116.358182' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '188','宜春市','36','0','','27.815619','114.416778' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '190','吉安市','36','0','','27.113039','114.992912' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '192','赣州市','36','0','','25.831829','114.93503' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '194','景德镇','36','0','','29.268836','117.17842' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '196','萍乡市','36','0','','27.622768','113.854556' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '198','鹰潭市','36','0','','28.260189','117.069202' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '200','忻州市','26','0','','38.416663','112.734174' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '202','太原市','26','0','','37.87059','112.548879' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '204','大同市','26','0','','40.076816','113.300126' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '206','阳泉市','26','0','','37.856972','113.580519' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '208','晋中市','26','0','','37.687024','112.752695' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '210','长治市','26','0','','36.195386','113.116255' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '212','晋城市','26','0','','35.490702','112.851831' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '214','临汾市','26','0','','36.088067','111.51888' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '216','吕梁','26','0','','37.518314','111.144319' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '218','运城市','26','0','','35.026412','111.007529' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '244','济南市','37','0','','36.650997','117.120497' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '246','青岛市','37','0','','36.067082','120.38264' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '248','淄博市','37','0','','36.813094','118.054868' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '252','烟台市','37','0','','37.463819','121.447926' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '254','潍坊市','37','0','','36.706774','119.161756' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '256','济宁市','37','0','','35.414921','116.587099' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '258','泰安市','37','0','','36.200252','117.087614' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '260','临沂市','37','0','','35.104672','118.356448' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '264','哈尔滨','30','0','','45.803775','126.534967' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '266','齐齐哈尔','30','0','','47.354348','123.918186' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '268','牡丹江','30','0','','44.551653','129.633169' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '270','佳木斯','30','0','','46.799923','130.318917' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '274','黑河市','30','0','','50.245297','127.52846' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '280','大庆市','30','0','','46.59019','125.104637' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '282','福州市','35','0','','26.074508','119.296494' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '284','厦门市','35','0','','24.479834','118.089425' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '286','宁德市','35','0','','26.665617','119.547933' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '288','莆田市','35','0','','25.454085','119.007777' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '290','泉州市','35','0','','24.874699','118.675464' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '292','晋江市','35','0','','24.781681','118.552365' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '294','漳州市','35','0','','24.512949','117.647481' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '296','龙岩市','35','0','','25.075129','117.017705' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '298','三明市','35','0','','26.263407','117.638678' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '300','南平市','35','0','','26.641769','118.177708' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '302','韶关市','41','0','','24.810403','113.597522' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '304','惠州市','41','0','','23.111847','114.416196' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '306','梅州市','41','0','','24.288615','116.122239' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '308','汕头市','41','0','','23.353299','116.681838' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '310','珠海市','41','0','','22.270715','113.576726' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '312','佛山市','41','0','','23.021548','113.121416' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '314','肇庆市','41','0','','23.047192','112.465091' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '316','湛江市','41','0','','21.270702','110.359387' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '318','中山市','41','0','','22.516686','113.392795' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '320','河源市','41','0','','23.743538','114.700447' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '322','清远市','41','0','','23.681764','113.056031' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '324','顺德市','41','0','','60.1385818','24.2269874' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '326','云浮市','41','0','','22.915094','112.044491' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '328','潮州市','41','0','','23.65695','116.622604' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '330','东莞市','41','0','','23.020536','113.751765' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '332','汕尾市','41','0','','22.786211','115.375279' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '334','潮阳市','41','0','','23.464556','116.43135' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '336','阳江市','41','0','','21.857958','111.982232' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '338','揭阳市','41','0','','23.549993','116.372831' )");
		// This row keeps flag 112, the same value as its HOTCITY row. Until the flags are
		// rewritten, the inventory readers find it only when cityType is 112.
		db.execSQL("INSERT INTO CITY  VALUES ( '340','成都市','45','112','','30.658601','104.064856' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '348','自贡市','45','0','','29.33903','104.778442' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '352','绵阳市','45','0','','31.46745','104.679114' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '354','南充市','45','0','','30.837793','106.110698' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '356','达州市','45','0','','31.209572','107.468023' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '360','遂宁市','45','0','','30.532847','105.592898' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '366','泸州市','45','0','','28.87182','105.442347' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '368','宜宾市','45','0','','28.751812','104.643382' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '372','乐山市','45','0','','29.552106','103.765568' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '374','凉山','45','0','','27.881611','102.267335' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '382','德阳市','45','0','','31.126856','104.398021' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '386','泸州市','45','0','','28.87182','105.442347' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '388','岳阳市','40','0','','29.357104','113.128958' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '390','长沙市','40','0','','28.228209','112.938814' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '392','湘潭市','40','0','','27.829738','112.944049' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '394','株洲市','40','0','','27.82755','113.134003' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '396','衡阳市','40','0','','26.893231','112.571997' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '398','郴州市','40','0','','25.77051','113.014718' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '400','常德市','40','0','','29.031673','111.698497' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '402','益阳市','40','0','','28.55386','112.35518' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '404','娄底市','40','0','','27.700063','111.993497' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '406','邵阳市','40','0','','27.238893','111.467791' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '408','湘西','40','0','','28.311948','109.739172' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '410','张家界','40','0','','29.117096','110.479191' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '412','怀化市','40','0','','27.554978','109.998488' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '414','永州市','40','0','','26.420394','111.613445' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '416','商丘市','38','0','','34.414172','115.65637' )");
		// Flag 111 mirrors this city's HOTCITY row, so until the flags are rewritten the inventory
		// readers return it only for cityType 111.
		db.execSQL("INSERT INTO CITY  VALUES ( '418','郑州市','38','111','','34.7466','113.625368' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '420','安阳市','38','0','','36.097593','114.392756' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '422','新乡市','38','0','','35.303004','113.9268' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '424','许昌市','38','0','','34.035506','113.85264' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '426','平顶山','38','0','','33.76619','113.192814' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '428','信阳市','38','0','','32.147015','114.091289' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '430','南阳市','38','0','','32.990614','112.528345' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '432','开封市','38','0','','34.797239','114.307582' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '434','洛阳市','38','0','','34.618452','112.45429' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '436','焦作市','38','0','','35.215893','113.241823' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '438','鹤壁市','38','0','','35.747225','114.297273' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '440','濮阳市','38','0','','35.762141','115.02933' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '442','周口市','38','0','','33.618686','114.657616' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '444','漯河市','38','0','','33.581413','114.016539' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '446','驻马店','38','0','','33.011529','114.022298' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '448','三门峡','38','0','','34.772424','111.20023' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '452','昆明市','47','0','','24.880182','102.832861' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '454','大理','47','0','','25.606486','100.267638' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '456','红河州','47','0','','23.36313','103.374799' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '464','玉溪市','47','0','','24.352036','102.546543' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '482','丽江市','47','0','','26.855047','100.227751' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '484','滁州市','34','0','','32.301556','118.317107' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '486','合肥市','34','0','','31.821448','117.227271' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '488','蚌埠市','34','0','','32.916287','117.389719' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '490','芜湖市','34','0','','31.352859','118.432941' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '492','淮南市','34','0','','32.625478','116.999933' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '494','马鞍山','34','0','','31.7078','118.502' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '496','安庆市','34','0','','30.524895','117.056857' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '498','宿州市','34','0','','33.646373','116.964356' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '500','阜阳市','34','0','','32.890124','115.814205' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '502','黄山市','34','0','','29.714683','118.337476' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '504','淮北市','34','0','','33.955845','116.798265' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '506','铜陵市','34','0','','30.94543','117.812079' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '508','宣城市','34','0','','30.940718','118.758816' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '510','六安市','34','0','','31.7337','116.521855' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '512','巢湖市','34','0','','31.598628','117.8618' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '514','池州市','34','0','','30.6648','117.491568' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '516','银川市','52','0','','38.487194','106.230909' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '524','长春市','29','0','','43.817084','125.323542' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '526','吉林市','29','0','','43.837883','126.549572' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '546','南宁市','42','0','','22.817239','108.366129' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '548','柳州市','42','0','','24.325502','109.415953' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '550','桂林市','42','0','','25.273566','110.290195' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '558','钦州市','42','0','','21.979934','108.654147' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '562','北海市','42','0','','21.481254','109.119927' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '564','贵阳市','46','0','','26.647449','106.630143' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '566','遵义市','46','0','','27.725654','106.927389' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '578','六盘水','46','0','','26.592666','104.830359' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '582','西安市','49','0','','34.341568','108.940175' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '584','咸阳市','49','0','','34.329563','108.709003' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '586','延安市','49','0','','36.585455','109.489727' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '588','榆林市','49','0','','38.28539','109.734589' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '590','渭南市','49','0','','34.499995','109.509786' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '592','商洛市','49','0','','33.870422','109.940477' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '594','安康市','49','0','','32.684715','109.029022' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '596','汉中市','49','0','','33.06748','107.023323' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '598','宝鸡市','49','0','','34.36198','107.237974' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '600','铜川市','49','0','','34.896756','108.945233' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '602','西宁市','51','0','','36.617144','101.778228' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '618','海口市','43','0','','20.030793','110.328859' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '620','三亚市','43','0','','18.252847','109.511909' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '622','拉萨市','48','0','','29.645554','91.140856' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '627','乌鲁木齐','53','0','','43.825645','87.616823' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '628','石河子','53','0','','44.306119','86.080497' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '629','克拉玛依','53','0','','45.579889','84.889207' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '630','吐鲁番','53','0','','42.951384','89.189655' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '631','宿迁市','32','0','','33.961994','118.275497' )");
		// These three rows share provinceid 61, and a single PROVINCE row covers all three, so
		// getCitysInfo with "61" returns every one of them.
		db.execSQL("INSERT INTO CITY  VALUES ( '633','香港','61','0','','22.396428','114.109497' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '635','澳门','61','0','','22.198745','113.543873' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '637','台湾','61','0','','23.69781','120.960515' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '638','江门市','41','0','','22.578738','113.081901' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '640','朔州市','26','0','','39.331595','112.432825' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '650','枣庄市','37','0','','34.810488','117.323725' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '652','东营市','37','0','','37.434751','118.674767' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '654','威海市','37','0','','37.513068','122.12042' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '662','滨州市','37','0','','37.38199','117.970703' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '664','茂名市','41','0','','21.662999','110.925456' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '680','哈密','53','0','','42.818501','93.514917' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '682','昌吉州','53','0','','44.011183','87.308225' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '688','阿克苏','53','0','','41.168779','80.260605' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '692','喀什','53','0','','39.4704','75.989755' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '694','和田','53','0','','37.114157','79.922211' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '698','塔城','53','0','','46.745364','82.980317' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '700','阿勒泰','53','0','','47.844924','88.141253' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '702','昆山市','32','0','','31.384913','120.98115' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '704','常熟市','32','0','','31.653584','120.752507' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '706','慈溪市','33','0','','30.169699','121.266461' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '712','江阴市','32','0','','31.920673','120.284946' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '714','海门市','32','0','','31.871173','121.181615' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '718','来宾市','42','0','','23.750306','109.221466' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '720','贵港市','42','0','','23.111531','109.598927' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '721','亳州市','34','0','','33.844582','115.778676' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '723','酒泉市','50','0','','39.732488','98.494411' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '725','武威市','50','0','','37.928336','102.638009' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '727','合作市','50','0','','35.000489','102.910817' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '775','眉山市','45','0','','30.07544','103.848538' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '779','阜康市','53','0','','44.157025','87.987323' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '781','博乐市','53','0','','44.900526','82.071308' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '783','库尔勒市','53','0','','41.72664','86.17401' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '785','阿图什市','53','0','','39.716152','76.168274' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '787','伊宁市','53','0','','43.912945','81.329324' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '789','乌苏市','53','0','','44.435508','84.678549' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '791','阿拉尔市','53','0','','40.546286','81.280385' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '793','图木舒克市','53','0','','39.8649','79.068771' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '795','五家渠市','53','0','','44.166757','87.54324' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '797','奎屯市','53','0','','44.426529','84.903267' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '799','济源市','38','0','','35.067243','112.601919' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '805','张家港市','32','0','','31.875428','120.555821' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '807','吴江市','32','0','','31.137729','120.645222' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '809','太仓市','32','0','','31.457735','121.13055' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '811','平湖市','33','0','','30.675767','121.01596' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '813','富阳市','33','0','','30.048837','119.960061' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '815','瑞安市','33','0','','27.777511','120.655273' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '817','溧阳市','32','0','','31.416911','119.484211' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '819','宜兴市','32','0','','31.340711','119.823166' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '821','上虞市','33','0','','30.033121','120.868122' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '823','奉化市','33','0','','29.655143','121.406995' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '825','诸暨市','33','0','','29.713667','120.236304' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '827','桐庐县','33','0','','29.793172','119.691101' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '829','建湖县','32','0','','33.464238','119.798351' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '831','大丰市','32','0','','33.195112','120.461665' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '833','东台市','32','0','','32.866827','120.320627' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '835','嘉善县','33','0','','30.8309','120.925955' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '839','建德市','33','0','','29.474765','119.281212' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '841','荣成市','37','0','','37.165249','122.486676' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '843','莱阳市','37','0','','36.97891','120.711607' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '845','句容市','32','0','','31.944999','119.168695' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '847','长兴县','33','0','','31.026666','119.910952' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '849','温岭市','33','0','','28.3732','121.385181' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '851','丹阳市','32','0','','32.008662','119.606528' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '853','江都市','32','0','','32.434672','119.569989' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '855','通州市','32','0','','32.0777371','121.0701906' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '857','仪征市','32','0','','32.272258','119.184766' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '859','阜宁县','32','0','','33.759325','119.802529' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '861','靖江市','32','0','','31.982751','120.277138' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '863','启东市','32','0','','31.80822','121.657428' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '865','海安县','32','0','','32.533573','120.467343' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '867','涟源市','40','0','','27.692542','111.664316' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '869','冷水江市','40','0','','27.686252','111.434984' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '871','泗洪县','32','0','','33.458914','118.216207' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '873','桐乡市','33','0','','30.63007','120.565102' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '875','沭阳县','32','0','','34.111022','118.804784' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '877','灌云县','33','0','','34.284381','119.239381' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '879','宝应县','32','0','','33.240392','119.360729' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '881','新沂市','32','0','','34.369584','118.354445' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '883','射阳县','32','0','','33.774806','120.258053' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '885','滨海县','32','0','','33.990334','119.820831' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '887','如皋市','32','0','','32.371993','120.573582' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '889','响水县','32','0','','34.199481','119.578361' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '891','睢宁县','32','0','','33.912786','117.941538' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '893','兴化市','32','0','','32.910459','119.852541' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '895','凤台县','34','0','','32.709445','116.711051' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '897','如东县','32','0','','32.315794','121.187392' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '899','当涂县','34','0','','31.571213','118.497972' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '901','三河市','25','0','','39.982718','117.078295' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '903','临安市','33','0','','30.233873','119.724733' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '905','永康市','33','0','','28.888782','120.047394' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '907','新昌县','33','0','','29.499832','120.903866' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '909','姜堰市','32','0','','32.508753','120.127129' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '911','吴县市','32','0','','31.262791','120.631978' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '913','高邮市','32','0','','32.781665','119.459165' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '915','泗阳县','32','0','','33.72112','118.703656' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '923','余姚市','33','0','','30.037197','121.154629' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '925','文登市','37','0','','37.193913','122.058128' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '927','虎门市','41','0','','22.830649','113.698741' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '931','义乌市','33','0','','29.306841','120.075058' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '933','都江堰市','45','0','','30.988411','103.646956' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '935','个旧市','47','0','','23.359121','103.160034' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '939','楚雄市','47','0','','25.045532','101.528069' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '941','彭州市','45','0','','30.990109','103.958014' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '943','西昌市','45','0','','27.894504','102.264449' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '945','毫州市','34','0','','33.844582','115.778676' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '947','江油市','45','0','','31.777979','104.745731' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '949','吴川市','41','0','','21.441863','110.77821' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '951','英德市','41','0','','24.186062','113.415045' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '953','丰城市','36','0','','28.159142','115.771094' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '955','樟树市','36','0','','28.055853','115.546152' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '957','德清市','33','0','','30.613328','120.291669' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '959','海宁市','33','0','','30.510664','120.680748' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '961','南安市','35','0','','24.960385','118.386279' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '963','石狮市','35','0','','24.732246','118.64794' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '965','长乐市','35','0','','25.96312','119.523382' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '967','肇东市','30','0','','46.051138','125.962164' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '969','盖州市','30','0','','40.40049','122.348784' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '971','涟水县','32','0','','33.78096','119.260335' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '973','灌南县','32','0','','34.0867','119.315685' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '975','东港市','28','0','','39.863008','124.152705' )");
		db.execSQL("INSERT INTO CITY  VALUES ( '977','福清市','35','0','','25.720229','119.383735' )");
		
		// Province ids here are what provinceid in CITY and HOTCITY refers to. The province
		// lookups join through that column, so a city whose provinceid has no row here yields no
		// province.
		db.execSQL("CREATE TABLE  IF NOT EXISTS PROVINCE " + 
					"(provinceid integer NOT NULL PRIMARY KEY,provincename varchar)");
		db.execSQL("INSERT INTO PROVINCE ( provinceid,provincename ) VALUES ( '1','北京市' )");
		db.execSQL("INSERT INTO PROVINCE ( provinceid,provincename ) VALUES ( '2','天津市' )");
		db.execSQL("INSERT INTO PROVINCE ( provinceid,provincename ) VALUES ( '25','河北省' )");
		db.execSQL("INSERT INTO PROVINCE ( provinceid,provincename ) VALUES ( '26','山西省' )");
		db.execSQL("INSERT INTO PROVINCE ( provinceid,provincename ) VALUES ( '27','内蒙古' )");
		db.execSQL("INSERT INTO PROVINCE ( provinceid,provincename ) VALUES ( '28','辽宁省' )");
		db.execSQL("INSERT INTO PROVINCE ( provinceid,provincename ) VALUES ( '29','吉林省' )");
		db.execSQL("INSERT INTO PROVINCE ( provinceid,provincename ) VALUES ( '30','黑龙江省' )");
		db.execSQL("INSERT INTO PROVINCE ( provinceid,provincename ) VALUES ( '31','上海市' )");
		db.execSQL("INSERT INTO PROVINCE ( provinceid,provincename ) VALUES ( '32','江苏省' )");
		db.execSQL("INSERT INTO PROVINCE ( provinceid,provincename ) VALUES ( '33','浙江省' )");
		db.execSQL("INSERT INTO PROVINCE ( provinceid,provincename ) VALUES ( '34','安徽省' )");
		db.execSQL("INSERT INTO PROVINCE ( provinceid,provincename ) VALUES ( '35','福建省' )");
		db.execSQL("INSERT INTO PROVINCE ( provinceid,provincename ) VALUES ( '36','江西省' )");
		db.execSQL("INSERT INTO PROVINCE ( provinceid,provincename ) VALUES ( '37','山东省' )");
		db.execSQL("INSERT INTO PROVINCE ( provinceid,provincename ) VALUES ( '38','河南省' )");
		db.execSQL("INSERT INTO PROVINCE ( provinceid,provincename ) VALUES ( '39','湖北省' )");
		db.execSQL("INSERT INTO PROVINCE ( provinceid,provincename ) VALUES ( '40','湖南省' )");
		db.execSQL("INSERT INTO PROVINCE ( provinceid,provincename ) VALUES ( '41','广东省' )");
		db.execSQL("INSERT INTO PROVINCE ( provinceid,provincename ) VALUES ( '42','广西' )");
		db.execSQL("INSERT INTO PROVINCE ( provinceid,provincename ) VALUES ( '43','海南省' )");
		db.execSQL("INSERT INTO PROVINCE ( provinceid,provincename ) VALUES ( '44','重庆市' )");
		db.execSQL("INSERT INTO PROVINCE ( provinceid,provincename ) VALUES ( '45','四川省' )");
		db.execSQL("INSERT INTO PROVINCE ( provinceid,provincename ) VALUES ( '46','贵州省' )");
		db.execSQL("INSERT INTO PROVINCE ( provinceid,provincename ) VALUES ( '47','云南省' )");
		db.execSQL("INSERT INTO PROVINCE ( provinceid,provincename ) VALUES ( '48','西藏' )");
		db.execSQL("INSERT INTO PROVINCE ( provinceid,provincename ) VALUES ( '49','陕西省' )");
		db.execSQL("INSERT INTO PROVINCE ( provinceid,provincename ) VALUES ( '50','甘肃省' )");
		db.execSQL("INSERT INTO PROVINCE ( provinceid,provincename ) VALUES ( '51','青海省' )");
		db.execSQL("INSERT INTO PROVINCE ( provinceid,provincename ) VALUES ( '52','宁夏' )");
		db.execSQL("INSERT INTO PROVINCE ( provinceid,provincename ) VALUES ( '53','新疆' )");
		db.execSQL("INSERT INTO PROVINCE ( provinceid,provincename ) VALUES ( '61','港澳台' )");
	}
	
	/**
	 * Steps are chained if blocks without else, so an old file runs every step from its version
	 * onward. For example, oldVersion 6 rebuilds the seeded tables and then creates both later
	 * tables, while oldVersion 8 only creates cityconfig. All steps share one transaction, so a
	 * thrown statement is printed and none of the steps is kept.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		db.beginTransaction();
		try{
			// Versions up to 6 drop the seed tables first so that createBaseCity's plain inserts
			// do not collide with existing primary keys. Any rows that resetCitys or updateCitys
			// stored in CITY and HOTCITY are lost here and replaced by the built-in seed.
			if(oldVersion<=6){
				db.execSQL("drop table IF EXISTS CITY");
				db.execSQL("drop table IF EXISTS HOTCITY");
				db.execSQL("drop table IF EXISTS PROVINCE");
				createBaseCity(db);
			}
			// IF NOT EXISTS makes this and the cityconfig step no-ops when the table is already
			// present.
			if(oldVersion<=7){
				db.execSQL("CREATE TABLE IF NOT EXISTS inventory (cityid integer, cityname varchar, provinceid integer, catekey varchar, fare varchar, num integer)");
			}
			if(oldVersion<=8){
				db.execSQL("CREATE TABLE IF NOT EXISTS cityconfig (cityid integer, cityname varchar, citytype integer)");
			}
			db.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}
	}

	/**
	 * Replaces the whole hotcity or city table with the given list inside one transaction. A null
	 * or empty list returns before the delete, so the stored rows stay as they were. Because
	 * cityid is the primary key, an entry whose id was already inserted makes insert return -1;
	 * that entry is skipped and the rest still commit. An exception from any step is printed and
	 * rolls back the delete together with the inserts.
	 */
	public void resetCitys(boolean hotCity, List<CityInfo> citys){
		if(citys==null||citys.size()==0||CityDatabase==null)
			return;
		CityDatabase.beginTransaction();
		try{	
			// One ContentValues is reused for every row. The clear at the top of the loop keeps
			// keys from one iteration out of the next.
			ContentValues cv = new ContentValues();
			// Table names in SQL are case-insensitive, so hotcity and city here are the HOTCITY
			// and CITY tables built in createBaseCity.
			if(hotCity){
				CityDatabase.execSQL("delete from hotcity");
			}else{
				CityDatabase.execSQL("delete from city");
			}
			for(CityInfo oneinfo: citys){
				String cid = null;
				cv.clear();
				cid = oneinfo.getId();
				cv.put("cityid", cid);
				cv.put("cityname", oneinfo.getName());
				cv.put("provinceid", oneinfo.getProvinceId());
				// The hot level goes into flag, the same column that putInventoryCitys overwrites
				// and the inventory readers filter on.
				cv.put("flag", oneinfo.getHotLevel());
				cv.put("pinyin", oneinfo.getPinyin());
				// lat and lng arrive on CityInfo as strings and are stored as numbers through
				// DataConverter.parseDouble. The readers turn them back into strings with
				// getDouble plus an empty string.
				cv.put("lat", DataConverter.parseDouble(oneinfo.getLat()));
				cv.put("lng",DataConverter.parseDouble(oneinfo.getLng()));
				if(hotCity)
					CityDatabase.insert("hotcity", null, cv);
				else
					CityDatabase.insert("city", null, cv);					
			}
			CityDatabase.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			CityDatabase.endTransaction();
		}
	}
	
	/**
	 * Merges the list into hotcity or city without deleting rows. Every existing row first gets
	 * flag 0; then each listed city is updated by cityid and inserted when no row matched.
	 * Example: stored ids 1 and 2 and a list holding 2 and 5. Row 1 keeps its data with flag 0,
	 * row 2 is rewritten with the new values and hot level, and 5 is inserted. A null or empty
	 * list returns before the flag reset.
	 */
	public void updateCitys(boolean hotCity, List<CityInfo> citys){
		if(citys==null||citys.size()==0||CityDatabase==null)
			return;
		CityDatabase.beginTransaction();
		try{	
			ContentValues cv = new ContentValues();
			// Clearing every flag before the loop means only cities in this list end up with a
			// nonzero hot level. When this targets hotcity, that is the condition
			// getPreferCitysInfo filters on.
			cv.put("flag", 0);
			if(hotCity)
				CityDatabase.update("hotcity", cv, null, null);
			else
				CityDatabase.update("city", cv, null, null);
			for(CityInfo oneinfo: citys){
				String cid = null;
				cv.clear();
				cid = oneinfo.getId();
				cv.put("cityid", cid);
				cv.put("cityname", oneinfo.getName());
				cv.put("provinceid", oneinfo.getProvinceId());
				cv.put("flag", oneinfo.getHotLevel());
				cv.put("pinyin", oneinfo.getPinyin());
				cv.put("lat", DataConverter.parseDouble(oneinfo.getLat()));
				cv.put("lng", DataConverter.parseDouble(oneinfo.getLng()));
				int res;
				if(hotCity){
					// update returns the number of rows changed. Zero means no row has this id, so
					// the same values are inserted instead. The cityid inside cv rewrites the key
					// to the value it already has.
					res = CityDatabase.update("hotcity", cv, "cityid = ?", new String[]{String.valueOf(cid)});
					if(res<=0)
						CityDatabase.insert("hotcity", null, cv);
				}else{
					res = CityDatabase.update("city", cv, "cityid = ?", new String[]{String.valueOf(cid)});
					if(res<=0)
						CityDatabase.insert("city", null, cv);				
				}
			}
			CityDatabase.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			CityDatabase.endTransaction();
		}
	}
	
	/**
	 * Finds the province name for a city through a subquery on city.provinceid and returns column
	 * 1 of PROVINCE. It returns null when the handle is missing, the city id is unknown, the
	 * province has no PROVINCE row, or the query throws. Only CITY is consulted, so a city that
	 * exists only in hotcity yields null.
	 */
	public String getProvinceNameByCityId(String cityId){
		String result = null;
		if(CityDatabase==null)
			return result;
		try{
			String sql = "select * from PROVINCE " +
					" where provinceid in " +
					"(select provinceid from city where cityid = ?)";
			Cursor c =	CityDatabase.rawQuery(sql, new String[]{String.valueOf(cityId)});
			if(c.moveToNext()){
				result = c.getString(1);
			}
			c.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Runs the same query as getProvinceNameByCityId but returns column 0, the province id as
	 * text. Because it goes through PROVINCE instead of reading city.provinceid directly, a
	 * provinceid with no PROVINCE row yields null.
	 */
	public String getProvinceIdByCityId(String cityId){
		String result = null;
		if(CityDatabase==null)
			return result;
		try{
			String sql = "select * from PROVINCE " +
					" where provinceid in " +
					"(select provinceid from city where cityid = ?)";
			Cursor c =	CityDatabase.rawQuery(sql, new String[]{String.valueOf(cityId)});
			if(c.moveToNext()){
				result = c.getString(0);
			}
			c.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Fills the caller's list with every PROVINCE row as a Province-typed CityInfo and returns
	 * true. The list is cleared before querying, so a thrown exception returns false with whatever
	 * rows were added before the failure. A null list or missing handle returns false and leaves
	 * the list untouched.
	 */
	public boolean GetProvincesInfo(List<CityInfo> provincelist){
		boolean result = true;
		if(provincelist==null||CityDatabase==null)
			return false;
		provincelist.clear();
		try{
			String sql = "select * from PROVINCE";
			Cursor c =	CityDatabase.rawQuery(sql, null);
			while(c.moveToNext()){
				CityInfo pinfo = new CityInfo();
				pinfo.setId(c.getString(0));
				pinfo.setName(c.getString(1));
				pinfo.setType(CityInfo.CityType.Province);
				provincelist.add(pinfo);
			}
			c.close();
		}catch(Exception e){
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/**
	 * Returns the cityname column of the CITY row with this id, or null when no row matches or the
	 * query fails.
	 */
	public String getCityNameById(String cityId){
		String result = null;
		if(CityDatabase==null)
			return result;
		try{
			String sql = "select * from city where cityid=?";
			Cursor c = CityDatabase.rawQuery(sql,new String[]{String.valueOf(cityId)});
			if(c.moveToNext()){
				result = c.getString(1);
			}
			c.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Unlike the name lookups, the result is constructed before querying. When no row matches, the
	 * method returns that fresh CityInfo with none of the fields below set, not null. null comes
	 * back only when the handle is missing or the query throws.
	 */
	public CityInfo GetCityInfoById(String cityid){
		CityInfo result = null;
		if(CityDatabase==null)
			return result;
		result = new CityInfo();
		try{
			String sql = "select * from city where cityid=?";
			Cursor c = CityDatabase.rawQuery(sql,new String[]{String.valueOf(cityid)});
			if(c.moveToNext()){
				result.setId(c.getString(0));
				result.setName(c.getString(1));
				result.setType(CityInfo.CityType.City);
				// lat and lng are read as doubles and turned back into strings by concatenation. A
				// stored 31.230393 comes back as "31.230393", and a whole number such as 31 comes
				// back as "31.0".
				result.setLat(c.getDouble(5)+"");
				result.setLng(c.getDouble(6)+"");
			}
			c.close();
		}catch(Exception e){
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	/**
	 * Matches substrings: the input is wrapped in % wildcards for LIKE, so "苏州" finds 苏州市. There
	 * is no ORDER BY, so when several names contain the text, the row returned depends on SQLite's
	 * scan order. % or _ inside the input also act as wildcards. Returns null when nothing matches
	 * or the query fails.
	 */
	public CityInfo GetCityInfoByName(String citystring){
		CityInfo result = null;
		if(CityDatabase==null)
			return result;
		try{
			String sql = "select * from city where cityname like ?";
			Cursor c = CityDatabase.rawQuery(sql,new String[]{"%"+citystring+"%"});
			if(c.moveToNext()){
                result = new CityInfo();
				result.setId(c.getString(0));
				result.setName(c.getString(1));
				result.setType(CityInfo.CityType.City);
				result.setLat(c.getDouble(5)+"");
				result.setLng(c.getDouble(6)+"");
			}
			c.close();
		}catch(Exception e){
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	// Finds the first city whose name occurs inside the given text.
	public CityInfo GetCityInfoByNameReverse(String cityname){
		CityInfo result = null;
		if(CityDatabase==null)
			return result;
		try{
			// replace removes every occurrence of the row's cityname from the input, and a result
			// that differs from the input means the name occurred in it. Example: for input
			// 江苏省苏州市工业园区, the row 苏州市 is removed and the result no longer equals the input, so
			// that row matches; 无锡市 leaves the input unchanged. The same input is bound to both
			// placeholders. With no ORDER BY, when several names occur, the first row SQLite
			// returns wins.
			String sql = "select * from city where replace(?, cityname, '')<>?";
			Cursor c = CityDatabase.rawQuery(sql,new String[]{String.valueOf(cityname), String.valueOf(cityname)});
			if(c.moveToNext()){
                result = new CityInfo();
				result.setId(c.getString(0));
				result.setName(c.getString(1));
				result.setType(CityInfo.CityType.City);
				result.setLat(c.getDouble(5)+"");
				result.setLng(c.getDouble(6)+"");
			}
			c.close();
		}catch(Exception e){
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	/**
	 * Reads hotcity rows with flag above zero into the caller's list, highest flag first, after
	 * clearing the list. Rows that updateCitys reset to 0 are left out. Returns false for a null
	 * list, a missing handle or a failed query.
	 */
	public boolean getPreferCitysInfo(List<CityInfo> defcitylist){
		boolean result = true;
		if(defcitylist==null||CityDatabase==null)
			return false;
		defcitylist.clear();
		try{
			String sql = "select * from hotcity where flag > 0 order by flag desc";
			Cursor c =	CityDatabase.rawQuery(sql, null);
			while(c.moveToNext()){
				CityInfo cinfo = new CityInfo();
				cinfo.setId(c.getString(0));
				cinfo.setName(c.getString(1));
				cinfo.setType(CityInfo.CityType.City);
				cinfo.setLat(c.getDouble(5)+"");
				cinfo.setLng(c.getDouble(6)+"");
				defcitylist.add(cinfo);
			}
			c.close();
		}catch(Exception e){
			e.printStackTrace();
			result = false;
		}		
		return result;
	}
	
	/**
	 * Returns the provinces that have at least one CITY row whose flag equals cityType, as
	 * Province-typed CityInfo objects. An empty list means no city carries that flag; null means
	 * the handle is missing or the query failed. cityType is an int concatenated straight into the
	 * SQL text. With cityType 0, the result covers every province that holds an unflagged city.
	 */
	public List<CityInfo> getInventoryProvincesInfo(int cityType){
		List<CityInfo> result = null;
		if(CityDatabase==null)
			return result;
		try{
			result = new ArrayList<CityInfo>();
			String sql = "select * from PROVINCE " +
							" where provinceid in " +
							"(select provinceid from city where flag = "+cityType+" group by provinceid) ";
			Cursor c = CityDatabase.rawQuery(sql, null);
			while(c.moveToNext()){
				CityInfo cinfo = new CityInfo();
				cinfo.setId(c.getString(0));
				cinfo.setName(c.getString(1));
				cinfo.setType(CityInfo.CityType.Province);
				result.add(cinfo);
			}
			c.close();
		}catch(Exception e){
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Lists every CITY row with the given provinceid, whatever its flag, as City-typed CityInfo
	 * with lat and lng. The list is cleared first. A null list or missing handle returns false,
	 * and a failed query returns false after the clear.
	 */
	public boolean getCitysInfo(String ProvinceId, List<CityInfo> citylist){
		boolean result = true;
		if(citylist==null||CityDatabase==null)
			return false;
		citylist.clear();
		try{
			String sql = "select * from CITY where provinceid=?";
			Cursor c =	CityDatabase.rawQuery(sql, new String[]{String.valueOf(ProvinceId)});
			while(c.moveToNext()){
				CityInfo cinfo = new CityInfo();
				cinfo.setId(c.getString(0));
				cinfo.setName(c.getString(1));
				cinfo.setType(CityInfo.CityType.City);
				cinfo.setLat(c.getDouble(5)+"");
				cinfo.setLng(c.getDouble(6)+"");
				citylist.add(cinfo);
			}
			c.close();
		}catch(Exception e){
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/**
	 * Reads cityconfig, not CITY. Returns the row with this id within the given citytype as a
	 * CityInfo carrying only id and name, or null when none matches or the query fails. The same
	 * id stored under another citytype is not found.
	 */
	public CityInfo getConfigCityInfoById(String cityid, int cityType){
		CityInfo result = null;
		if(CityDatabase==null)
			return result;
		try{
			String sql = "select * from  cityconfig where citytype = "+cityType +" and cityid=?";
			Cursor c = CityDatabase.rawQuery(sql,new String[]{String.valueOf(cityid)});
			if(c.moveToNext()){
				result = new CityInfo();
				result.setId(c.getString(0));
				result.setName(c.getString(1));
			}
			c.close();
		}catch(Exception e){
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Matches substrings of cityconfig names within one citytype using LIKE. When several names
	 * contain the text, the first row SQLite returns wins. Returns null when nothing matches.
	 */
	public CityInfo getConfigCityInfoByName(String cityname, int cityType){
		CityInfo result = null;
		if(CityDatabase==null)
			return result;
		try{
			String sql = "select * from cityconfig where citytype = "+cityType+" and cityname like ?";
			Cursor c = CityDatabase.rawQuery(sql,new String[]{"%"+cityname+"%"});
			if(c.moveToNext()){
				result = new CityInfo();
				result.setId(c.getString(0));
				result.setName(c.getString(1));
			}
			c.close();
		}catch(Exception e){
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	/**
	 * Replaces the cityconfig rows of one citytype in a transaction and leaves rows of other types
	 * alone. Unlike the boolean overload, an empty list is not skipped: it deletes that type's
	 * rows and inserts nothing. A null list returns without changes.
	 */
	public void resetCitys(List<CityInfo> citylist, int cityType){
		if(CityDatabase==null||citylist==null)
			return;
		CityDatabase.beginTransaction();
		try{
			CityDatabase.execSQL("delete from cityconfig where citytype = "+cityType);
			// The ContentValues is not cleared between rows, but all three keys are overwritten on
			// every pass, so each insert carries only the current city.
			ContentValues cv = new ContentValues();
			for(CityInfo one: citylist){
				cv.put("citytype", cityType);
				cv.put("cityid", one.getId());
				cv.put("cityname", one.getName());
				CityDatabase.insert("cityconfig", null, cv);
			}
			CityDatabase.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			CityDatabase.endTransaction();
		}
	}

	/**
	 * Marks CITY rows with a flag value for the inventory readers. When it commits, every row's
	 * flag is 0 except the listed ids, which hold cityType. Ids without a CITY row change nothing.
	 * Because the reset covers the whole table, it also wipes the hot levels written by the
	 * CityInfo writers and the seeded values, and marks from an earlier cityType do not survive.
	 */
	public void putInventoryCitys(int cityType, List<String> citylist){
		if(CityDatabase==null)
			return;
		CityDatabase.beginTransaction();
		try{
			CityDatabase.execSQL("update city set flag = 0");
			if(citylist==null||citylist.size()==0)
				return;
			for(String cityid : citylist){
				// The id is bound as a parameter, while cityType, an int, is concatenated into the
				// SQL. Example: cityType 3 and ids "2" and "9" leave rows 2 and 9 with flag 3 and
				// every other row with flag 0.
				CityDatabase.execSQL("update city set flag = "+cityType+" where cityid = ?", new Object[]{cityid});
			}
			CityDatabase.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			CityDatabase.endTransaction();
		}
	}

	/**
	 * Lists the CITY rows of one province whose flag equals cityType, the per-province counterpart
	 * of getInventoryProvincesInfo. The int itself is passed to setType instead of a CityType
	 * constant. The list is cleared first; the method returns false for a null list, a missing
	 * handle or a failed query.
	 */
	public boolean getInventoryCitysInfo(int cityType,
			String ProvinceId, List<CityInfo> citylist) {
		boolean result = true;
		if(citylist==null||CityDatabase==null)
			return false;
		citylist.clear();
		try{
			String sql = "select * from CITY where provinceid = ? and flag = "+cityType;
			Cursor c =	CityDatabase.rawQuery(sql, new String[]{String.valueOf(ProvinceId)});
			while(c.moveToNext()){
				CityInfo cinfo = new CityInfo();
				cinfo.setId(c.getString(0));
				cinfo.setName(c.getString(1));
				cinfo.setType(cityType);
				cinfo.setLat(c.getDouble(5)+"");
				cinfo.setLng(c.getDouble(6)+"");
				citylist.add(cinfo);
			}
			c.close();
		}catch(Exception e){
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	// Returns the given city if it carries this flag, otherwise the first city that does.
	public String checkInventoryCity(String CityId, int cityType)
	{
		// Starts as the given id, which is also what comes back when no CITY row carries the flag
		// or when a query throws, because the catch is empty. null is returned only when the
		// handle is missing. Example: flag 3 on rows 2 and 9 with input 5. The first query finds
		// nothing, and the fallback returns whichever flagged row SQLite yields first, since there
		// is no ORDER BY.
		String result = CityId;
		if(CityDatabase==null)
			return null;
		try{
			String sql = "select * from CITY where cityid = ? and flag ="+cityType;
			String sql2 = "select * from CITY where flag = "+cityType;
			Cursor c =	CityDatabase.rawQuery(sql, new String[]{String.valueOf(CityId)});
			if(!c.moveToNext()){
				Cursor c2 =	CityDatabase.rawQuery(sql2, null);
				if(c2.moveToNext()){
					result = c2.getString(0);
				}
				c2.close();
			}
			c.close();
		}catch(Exception e){
		}
		return result;

	}
	
	/**
	 * Closes the helper's own open database through super.close, then closes the handle kept in
	 * CityDatabase when it is set. Destroy relies on this to release the database before dropping
	 * the singleton.
	 */
	@Override
	public void close() {
		super.close();
		if (CityDatabase != null) {
			CityDatabase.close();
		}
	}
	
}
