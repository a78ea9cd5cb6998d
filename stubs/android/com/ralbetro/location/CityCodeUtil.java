package com.ralbetro.location;

/**
 * Stand-in for the location library's code table: the administrative codes of the provinces and
 * of their main cities.
 */
public class CityCodeUtil {
	private static final String[] TABLE = {
			"北京市:110000|北京市:110100", "天津市:120000|天津市:120100",
			"河北省:130000|石家庄市:130100", "山西省:140000|太原市:140100",
			"内蒙古自治区:150000|呼和浩特市:150100", "辽宁省:210000|沈阳市:210100|大连市:210200",
			"吉林省:220000|长春市:220100", "黑龙江省:230000|哈尔滨市:230100",
			"上海市:310000|上海市:310100", "江苏省:320000|南京市:320100|苏州市:320500",
			"浙江省:330000|杭州市:330100|宁波市:330200", "安徽省:340000|合肥市:340100",
			"福建省:350000|福州市:350100|厦门市:350200", "江西省:360000|南昌市:360100",
			"山东省:370000|济南市:370100|青岛市:370200", "河南省:410000|郑州市:410100",
			"湖北省:420000|武汉市:420100", "湖南省:430000|长沙市:430100",
			"广东省:440000|广州市:440100|深圳市:440300", "广西壮族自治区:450000|南宁市:450100",
			"海南省:460000|海口市:460100", "重庆市:500000|重庆市:500100",
			"四川省:510000|成都市:510100", "贵州省:520000|贵阳市:520100",
			"云南省:530000|昆明市:530100", "西藏自治区:540000|拉萨市:540100",
			"陕西省:610000|西安市:610100", "甘肃省:620000|兰州市:620100",
			"青海省:630000|西宁市:630100", "宁夏回族自治区:640000|银川市:640100",
			"新疆维吾尔自治区:650000|乌鲁木齐市:650100" };

	/**
	 * "name:code" for a known province, "name:code:city:code" when the city is one of its known
	 * cities, "" for an unknown province. Names match with or without their suffix ("上海" or
	 * "上海市").
	 */
	public static String getProvinceCode(String province, String city) {
		if (province == null || province.length() == 0) {
			return "";
		}
		for (String row : TABLE) {
			String[] places = row.split("\\|");
			if (!matches(places[0], province)) {
				continue;
			}
			for (int i = 1; i < places.length; i++) {
				if (city != null && city.length() > 0 && matches(places[i], city)) {
					return places[0] + ":" + places[i];
				}
			}
			return places[0];
		}
		return "";
	}

	private static boolean matches(String place, String name) {
		String known = place.substring(0, place.indexOf(':'));
		return known.startsWith(name) || name.startsWith(known);
	}
}
