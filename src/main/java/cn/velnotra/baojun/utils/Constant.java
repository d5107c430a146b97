package cn.velnotra.baojun.utils;

/**
 * Keyword lists for ServiceProviderSearchActivity's "serviceprovider_array" extra: it searches
 * near the current position for each keyword in turn and shows all the results together.
 */
public class Constant {

	/** 加油站: petrol and gas stations. */
	public static final String[] PERIPHERALSERVICES_STATIONS = { "加油站", "加气站" };

	/** 交管局: the offices where traffic fines are paid. */
	public static final String[] PERIPHERALSERVICES_AUTHORITYTOPAY = { "车管所", "交通局", "交警大队" };
}
