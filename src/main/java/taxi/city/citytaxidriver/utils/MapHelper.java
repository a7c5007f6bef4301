/*
 * Builds and drives the mapsforge map for the driver app: it renders an offline map file, shows
 * the driver's location, and lays client, finish, SOS and route overlays on top. The constructor
 * calls initMap, which adds the tile layer and then the location overlay, so every marker and
 * polyline added later is drawn above them. updateViews is the main entry point: from the current
 * order's status it clears or restores new-order markers and starts at most one route request per
 * stage. Route lines come from the REST routing service asynchronously and are stored in the
 * single routeToCurrentOrder field, which both route kinds share. Marker taps are mapped back to
 * their orders through two marker-keyed maps and passed to an OnOrderClickListener.
 */
package taxi.city.citytaxidriver.utils;

import android.content.Context;
import android.location.Location;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.graphics.Color;
import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Style;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.Dimension;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.MapPosition;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.util.LatLongUtils;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.input.MapZoomControls;
import org.mapsforge.map.android.util.AndroidUtil;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.datastore.MapDataStore;
import org.mapsforge.map.layer.cache.TileCache;
import org.mapsforge.map.layer.overlay.Marker;
import org.mapsforge.map.layer.overlay.Polyline;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.mapsforge.map.model.Model;
import org.mapsforge.map.reader.MapFile;
import org.mapsforge.map.rendertheme.InternalRenderTheme;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import taxi.city.citytaxidriver.R;
import taxi.city.citytaxidriver.db.models.OrderModel;
import taxi.city.citytaxidriver.db.models.Tariff;
import taxi.city.citytaxidriver.models.GlobalSingleton;
import taxi.city.citytaxidriver.models.Order;
import taxi.city.citytaxidriver.models.OrderStatus;
import taxi.city.citytaxidriver.models.User;
import taxi.city.citytaxidriver.models.routing.RouteResult;
import taxi.city.citytaxidriver.models.routing.Step;
import taxi.city.citytaxidriver.networking.RestClient;
import taxi.city.citytaxidriver.views.maps.MyLocationOverlay;

/**
 * Вспомогательный класс для отображения маркеров и маршрутов на карте
 */
public class MapHelper {

	/**
	 * File name looked up by getMapFile in the app's files directory.
	 */
	public static final String MAP_FILE = "kyrgyzstan.map";

	private MapView mMapView;
	private Context mContext;

	/**
	 * Stays null if initMap returns early, which is why the lifecycle and updateViews methods
	 * check it before use.
	 */
	private MyLocationOverlay myLocationOverlay;
	/**
	 * Holds either the route to the client or the route to the finish address, never both, because
	 * each draw method first calls removeRouteToCurrentOrder.
	 */
	private Polyline routeToCurrentOrder;
	/**
	 * Non-null means the client route has been started; updateViews uses this to avoid requesting
	 * the ACCEPTED route again.
	 */
	private Marker mOrderModelMarker;
	/**
	 * Non-null means the finish route has been started; updateViews checks it so the WAITING route
	 * is requested once.
	 */
	private Marker mFinishPointMarker;

	/**
	 * Cache of converted marker bitmaps keyed by drawable resource id, so each new-order icon is
	 * converted only once.
	 */
	private HashMap<Integer, Bitmap> bitmaps;
	/**
	 * Cache of tariff lookups keyed by tariff id; a null result is stored too, so a missing tariff
	 * is not looked up again.
	 */
	private HashMap<Integer, Tariff> tariffHashMap;
	/**
	 * Maps each new-order marker to its order; the tap handler looks itself up here to find the
	 * order to report.
	 */
	private HashMap<Marker, OrderModel> mNewOrderMarkerMap;
	private HashMap<Marker, Order> mSosOrderMarkerMap;

	private OnOrderClickListener onOrderClickListener;
	private View mMyLocationButton;

	/**
	 * Taken once in the constructor; updateSosOrderMarkers uses it to hide the driver's own SOS
	 * orders.
	 */
	private User mUser;
	private Paint mPaint;


	/**
	 * The marker maps must exist before initMap and the update methods run, so they are created
	 * first; initMap then sets up layers using the stored view and context.
	 */
	public MapHelper(MapView view, Context context) {
		this.mMapView = view;
		this.mContext = context;

		mNewOrderMarkerMap = new HashMap<>();
		mSosOrderMarkerMap = new HashMap<>();
		mUser = GlobalSingleton.getInstance().getCurrentUser();

		GraphicFactory graphicFactory = AndroidGraphicFactory.INSTANCE;
		mPaint = graphicFactory.createPaint();
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeWidth(5);
		mPaint.setColor(Color.BLUE);

		initMap();
	}

	/**
	 * Основная инициализация карты
	 * устанавливаем позицию старта карты и файл с картой
	 */
	public void initMap() {
		// Without a view or context nothing is set up, so myLocationOverlay stays null.
		if (mMapView == null || mContext == null) {
			return;
		}

		mMapView.setClickable(true);
		mMapView.getMapScaleBar().setVisible(true);

		mMapView.getMapZoomControls().setZoomControlsOrientation(MapZoomControls.Orientation.VERTICAL_IN_OUT);
		mMapView.getMapZoomControls().setZoomInResource(R.drawable.zoom_control_in);
		mMapView.getMapZoomControls().setZoomOutResource(R.drawable.zoom_control_out);
		mMapView.getMapZoomControls().setMarginHorizontal(mContext.getResources().getDimensionPixelOffset(R.dimen.controls_margin));
		mMapView.getMapZoomControls().setMarginVertical(mContext.getResources().getDimensionPixelOffset(R.dimen.controls_margin));

		Model model = mMapView.getModel();
		// On-disk tile cache named "mapcache", sized from the display tile size and the frame
		// buffer overdraw factor.
		TileCache tileCache = AndroidUtil.createTileCache(mContext, "mapcache",
				model.displayModel.getTileSize(), 1f, model.frameBufferModel.getOverdrawFactor());

		LatLong curPosition = GlobalSingleton.getInstance().getCurPosition();
		// A 0,0 position is treated as having no fix yet, so the code falls back to the current
		// city and then to a fixed coordinate.
		if (curPosition != null && (curPosition.latitude != 0 || curPosition.longitude != 0)) {
			model.mapViewPosition.setCenter(curPosition);
		} else if (GlobalSingleton.getInstance().getCurrentCity() != null) {
			model.mapViewPosition.setCenter(GlobalSingleton.getInstance().getCurrentCity().getPosition());
		} else {
			model.mapViewPosition.setCenter(new LatLong(42.8733, 74.6070));
		}

		// The starting zoom is 17; zoomToBounds later replaces both the center and the zoom when a
		// route is shown.
		model.mapViewPosition.setZoomLevel((byte) 17);

		MapDataStore mapDataStore = new MapFile(getMapFile());
		// Tiles are drawn from the offline map file in the OSMARENDER theme; this layer is added
		// first so it stays below all overlays.
		TileRendererLayer tileRendererLayer = new TileRendererLayer(tileCache, mapDataStore,
				model.mapViewPosition, false, true, AndroidGraphicFactory.INSTANCE);
		tileRendererLayer.setXmlRenderTheme(InternalRenderTheme.OSMARENDER);
		mMapView.getLayerManager().getLayers().add(tileRendererLayer);

		// Two bitmaps are passed to the overlay, one from the gps_on drawable and one from
		// gps_off.
		myLocationOverlay = new MyLocationOverlay(mContext, model.mapViewPosition,
				AndroidGraphicFactory.convertToBitmap(mContext.getResources().getDrawable(R.drawable.gps_on)),
				AndroidGraphicFactory.convertToBitmap(mContext.getResources().getDrawable(R.drawable.gps_off)));

		mMapView.getLayerManager().getLayers().add(myLocationOverlay);
	}

	/**
	 * устанавливаем кнопку центрирования на пользователе
	 */
	public void setMyLocationButton(View myLocationButton) {
		mMyLocationButton = myLocationButton;
		if (mMyLocationButton != null) {
			mMyLocationButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a known fix the map centers right away; otherwise the overlay is told
					// to center on the next fix it receives.
					Location location = myLocationOverlay.getLastLocation();
					if (location != null) {
						mMapView.getModel().mapViewPosition.setCenter(new LatLong(location.getLatitude(), location.getLongitude()));
					} else {
						myLocationOverlay.setCenterAtNextFix(true);
					}
				}
			});
		}
	}

	public void setOnOrderClickListener(OnOrderClickListener onOrderClickListener) {
		this.onOrderClickListener = onOrderClickListener;
	}

	/**
	 * возвращает путь к файлу с картой
	 */
	public File getMapFile() {
		File directory;
		// External app storage is used only when the media is mounted; otherwise internal storage
		// is used, so the map file must be placed in whichever directory applies.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			directory = mContext.getExternalFilesDir(null);
		} else {
			directory = mContext.getFilesDir();
		}
		return new File(directory, MAP_FILE);
	}

	/**
	 * удаляем маршрут к текущему заказу
	 */
	public void removeRouteToCurrentOrder() {
		// Each overlay is removed from the layer list and its field is nulled, so updateViews sees
		// the stage as not drawn and may draw it again.
		if (routeToCurrentOrder != null) {
			mMapView.getLayerManager().getLayers().remove(routeToCurrentOrder);
			routeToCurrentOrder = null;
		}

		if (mOrderModelMarker != null) {
			mMapView.getLayerManager().getLayers().remove(mOrderModelMarker);
			mOrderModelMarker = null;
		}

		if (mFinishPointMarker != null) {
			mMapView.getLayerManager().getLayers().remove(mFinishPointMarker);
			mFinishPointMarker = null;
		}
	}

	/**
	 * отрисовываем на карте маршрут от текущей позиции до заказа
	 */
	public void drawRouteToCurrentOrder(final OrderModel orderModel) {
		// The old route and markers are cleared before any early return, so a call with an
		// unusable order still empties the map of route overlays.
		removeRouteToCurrentOrder();

		final LatLong source = GlobalSingleton.getInstance().getCurPosition();

		// Dispatcher orders and a missing or 0,0 position return before a marker is created;
		// mOrderModelMarker stays null, so updateViews calls this again on each ACCEPTED update.
		if (orderModel == null || orderModel.isFromDispatcher() || source == null || (source.latitude == 0 && source.longitude == 0)) {
			return;
		}

		final LatLong orderPosition = orderModel.getStartPointPosition();

		Bitmap bitmap = AndroidGraphicFactory.convertToBitmap(mContext.getResources().getDrawable(R.drawable.client));
		// The negative vertical offset of half the bitmap height lifts the icon so its bottom edge
		// sits on the point.
		mOrderModelMarker = new Marker(orderPosition, bitmap, 0, -bitmap.getHeight() / 2);
		mMapView.getLayerManager().getLayers().add(mOrderModelMarker);

		// The view is fitted to driver and client before the route arrives, so both points are
		// visible even if routing fails.
		zoomToBounds(source.latitude, source.longitude, orderPosition.latitude, orderPosition.longitude);

		// The routing service takes origin and destination as "latitude,longitude" strings built
		// from the doubles.
		String origin = source.latitude + "," + source.longitude;
		String dest = orderPosition.latitude + "," + orderPosition.longitude;
		RestClient.createRoutingService().getJson(origin, dest, new Callback<RouteResult>() {
			@Override
			public void success(RouteResult routeResult, Response response) {
				// This runs after the request returns. The client marker stays even when no route
				// line is drawn. A reply that comes after the marker was removed (the order went on
				// to waiting or ended) is dropped.
				if (!routeResult.isSuccess() || mOrderModelMarker == null) return;

				routeToCurrentOrder = new Polyline(mPaint, AndroidGraphicFactory.INSTANCE);

				List<LatLong> latLongs = routeToCurrentOrder.getLatLongs();
				ArrayList<Step> steps = routeResult.getSteps();
				int stepsCount = steps.size();
				// Each step adds its start point and the last step also adds its end, so n steps
				// give n+1 points; for example 3 steps give 4 points. With no steps the polyline
				// is empty but is still added.
				for (int i = 0; i < stepsCount; i++) {
					Step step = steps.get(i);
					latLongs.add(step.startLocation.toLatLong());
					if (i == (stepsCount - 1)) {
						latLongs.add(step.endLocation.toLatLong());
					}
				}

				mMapView.getLayerManager().getLayers().add(routeToCurrentOrder);
			}

			@Override
			public void failure(RetrofitError error) {

			}
		});
	}

	/**
	 * отрисовываем маршрут от текущей позиции до конечного адреса заказа
	 */
	public void drawRouteToFinishAddress(final OrderModel orderModel) {
		// Clearing first also removes the client marker and route from the ACCEPTED stage.
		removeRouteToCurrentOrder();

		final LatLong source = GlobalSingleton.getInstance().getCurPosition();

		// Unlike the client route, dispatcher orders are not skipped here; a missing or 0,0 driver
		// position or finish point ends the call with no marker and no route.
		if (orderModel == null || source == null || (source.latitude == 0 && source.longitude == 0)) {
			return;
		}

		final LatLong finishPointPosition = orderModel.getFinishPointPosition();
		if (finishPointPosition == null || (finishPointPosition.latitude == 0 && finishPointPosition.longitude == 0)) {
			return;
		}

		Bitmap bitmap = AndroidGraphicFactory.convertToBitmap(mContext.getResources().getDrawable(R.drawable.marker_red));
		mFinishPointMarker = new Marker(finishPointPosition, bitmap, 0, -bitmap.getHeight() / 2);
		mMapView.getLayerManager().getLayers().add(mFinishPointMarker);

		zoomToBounds(source.latitude, source.longitude, finishPointPosition.latitude, finishPointPosition.longitude);

		String origin = source.latitude + "," + source.longitude;
		String dest = finishPointPosition.latitude + "," + finishPointPosition.longitude;
		RestClient.createRoutingService().getJson(origin, dest, new Callback<RouteResult>() {
			@Override
			public void success(RouteResult routeResult, Response response) {
				// Only isSuccess is checked here, so the polyline is added whatever
				// mFinishPointMarker holds when the reply arrives.
				if (!routeResult.isSuccess()) return;

				routeToCurrentOrder = new Polyline(mPaint, AndroidGraphicFactory.INSTANCE);

				List<LatLong> latLongs = routeToCurrentOrder.getLatLongs();
				ArrayList<Step> steps = routeResult.getSteps();
				int stepsCount = steps.size();
				for (int i = 0; i < stepsCount; i++) {
					Step step = steps.get(i);
					latLongs.add(step.startLocation.toLatLong());
					if (i == (stepsCount - 1)) {
						latLongs.add(step.endLocation.toLatLong());
					}
				}

				mMapView.getLayerManager().getLayers().add(routeToCurrentOrder);
			}

			@Override
			public void failure(RetrofitError error) {

			}
		});
	}

	/**
	 * Удаляем с карты маркеры новых заказов
	 */
	public void clearMapFromNewOrders() {
		// Markers are taken off the layer list, then the map is replaced rather than cleared, so a
		// tap handler looking itself up afterwards gets null.
		for (HashMap.Entry<Marker, OrderModel> entry : mNewOrderMarkerMap.entrySet()) {
			mMapView.getLayerManager().getLayers().remove(entry.getKey());
		}
		mNewOrderMarkerMap = new HashMap<>();
	}

	/**
	 * Обновляем на карте маркеры новых заказов
	 */
	public void updateNewOrderMarkers() {
		Log.d("MapHelper", "updateNewOrderMarkers");

		// Rebuilds from scratch: all current new-order markers are removed, then one marker is
		// made for each non-dispatcher order in the shared list.
		clearMapFromNewOrders();
		ArrayList<OrderModel> orders = GlobalSingleton.getInstance().newOrders;
		if (orders != null) {
			int ordersCount = orders.size();
			if (tariffHashMap == null)
				tariffHashMap = new HashMap<>();
			
			if (bitmaps == null)
				bitmaps = new HashMap<>();

			// The list is walked from the end, so the first order is added last and drawn on top
			// where markers overlap.
			for (int i = ordersCount - 1; i >= 0; i--) {
				OrderModel orderModel = orders.get(i);
				if (orderModel.isFromDispatcher()) {
					continue;
				}
				int tariffId = orderModel.getTariffId();
				if (!tariffHashMap.containsKey(tariffId)) {
					tariffHashMap.put(tariffId, Tariff.getTariffById(tariffId));
				}

				Tariff tariff = tariffHashMap.get(tariffId);

				// Icon priority: VIP, then big, then comfort tariff; only when no tariff flag
				// applies does a missing client id select the site icon, else the plain client
				// icon.
				int markerDrawable = R.drawable.client;
				if (tariff != null && tariff.isVip()) {
					markerDrawable = R.drawable.client_vip;
				} else if (tariff != null && tariff.isBig()) {
					markerDrawable = R.drawable.client_big;
				} else if (tariff != null && tariff.isComfort()) {
					markerDrawable = R.drawable.client_comfort;
				} else if (orderModel.getClientId() == null) {
					markerDrawable = R.drawable.client_site;
				}

				final LatLong latLong = orderModel.getStartPointPosition();
				if (!bitmaps.containsKey(markerDrawable)) {
					bitmaps.put(markerDrawable, AndroidGraphicFactory
							.convertToBitmap(mContext.getResources().getDrawable(markerDrawable)));
				}
				Bitmap bitmap = bitmaps.get(markerDrawable);
				Marker marker = new Marker(latLong, bitmap, 0, -bitmap.getHeight() / 2) {
					@Override
					public boolean onTap(LatLong tapLatLong, Point layerXY, Point tapXY) {
						// layerXY is the marker's pixel position; adding the offsets gives the
						// icon's center, the same shift used when it is drawn.
						double markerCenterX = layerXY.x + getHorizontalOffset();
						double markerCenterY = layerXY.y + getVerticalOffset();

						// The hit box is the icon grown by 10%; the halving is integer division,
						// so a 41x60 icon gives radii of 22.0 and 33.0 pixels.
						double markerRadiusX = (getBitmap().getWidth() / 2) * 1.1;
						double markerRadiusY = (getBitmap().getHeight() / 2) * 1.1;

						double distX = Math.abs(markerCenterX - tapXY.x);
						double distY = Math.abs(markerCenterY - tapXY.y);
						if (distX < markerRadiusX && distY < markerRadiusY) {
							final LatLong latLong = getLatLong();
							moveCameraToPoint(latLong);

							// true is returned only when a listener takes the tap; otherwise false
							// lets other layers receive it.
							if (onOrderClickListener != null) {
								OrderModel orderModel = mNewOrderMarkerMap.get(this);
								onOrderClickListener.onOrderClick(orderModel);
								return true;
							}
						}
						return false;
					}
				};

				mMapView.getLayerManager().getLayers().add(marker);
				mNewOrderMarkerMap.put(marker, orderModel);
			}
		}
	}

	/**
	 * удаляем маркеры sos заказов
	 */
	private void clearMapFromSosOrders() {
		// Same pattern as clearMapFromNewOrders: remove each marker from the layers, then start a
		// new map.
		for (HashMap.Entry<Marker, Order> entry : mSosOrderMarkerMap.entrySet()) {
			mMapView.getLayerManager().getLayers().remove(entry.getKey());
		}
		mSosOrderMarkerMap = new HashMap<>();
	}

	/**
	 * Обновляем макеры sos заказов
	 */
	public void updateSosOrderMarkers(ArrayList<Order> orders) {
		clearMapFromSosOrders();
		// Walked from the end like the new-order list, so earlier orders are drawn on top.
		for (int i = orders.size() - 1; i >= 0; i--) {
			Order order = orders.get(i);
			// An SOS order whose driver id matches the current user is not shown; if mUser is null
			// every order with a start point is shown.
			if (order.getDriver() != null && mUser != null && order.getDriver().getId() == mUser.getId()) {
				continue;
			}
			final LatLong latLong = order.getStartPointPosition();

			Bitmap bitmap = AndroidGraphicFactory
					.convertToBitmap(mContext.getResources().getDrawable(R.drawable.sos_icon));

			// Same hit test as new-order markers: icon center plus 10% margin, reporting through
			// onSosOrderClick.
			Marker marker = new Marker(latLong, bitmap, 0, -bitmap.getHeight() / 2) {
				@Override
				public boolean onTap(LatLong tapLatLong, Point layerXY, Point tapXY) {
					double markerCenterX = layerXY.x + getHorizontalOffset();
					double markerCenterY = layerXY.y + getVerticalOffset();

					double markerRadiusX = (getBitmap().getWidth() / 2) * 1.1;
					double markerRadiusY = (getBitmap().getHeight() / 2) * 1.1;

					double distX = Math.abs(markerCenterX - tapXY.x);
					double distY = Math.abs(markerCenterY - tapXY.y);
					if (distX < markerRadiusX && distY < markerRadiusY) {
						final LatLong latLong = getLatLong();
						moveCameraToPoint(latLong);

						if (onOrderClickListener != null) {
							Order order = mSosOrderMarkerMap.get(this);
							onOrderClickListener.onSosOrderClick(order);
							return true;
						}
					}
					return false;
				}
			};

			mMapView.getLayerManager().getLayers().add(marker);
			mSosOrderMarkerMap.put(marker, order);
		}
	}

	public void displayOrderOnMap(Order order) {
		Log.d("MapHelper", "displayOrderOnMap");
	}

	/**
	 * возвращаем модель заказа по его ID
	 */
	public OrderModel getOrderModelById(int id) {
		// Linear scan over the marker map; the first matching order also moves the camera to its
		// marker before it is returned.
		if (mNewOrderMarkerMap != null) {
			for (HashMap.Entry<Marker, OrderModel> entry : mNewOrderMarkerMap.entrySet()) {
				Marker marker = entry.getKey();
				OrderModel model = entry.getValue();
				if (model.getOrderId() == id) {
					moveCameraToPoint(marker.getLatLong());
					return model;
				}
			}
		}

		return null;
	}

	/**
	 * перемещаем камеру на новую точку
	 * переданный параметр это строка в формате (latitude,longitude)
	 */
	public void moveCameraToPoint(String point) {
		// Null or empty strings are ignored, and so is a string Helper.getLatLong turns into null.
		if (point != null && !point.equals("")) {
			LatLong latLong = Helper.getLatLong(point);
			if (latLong != null) {
				moveCameraToPoint(latLong);
			}
		}
	}

	/**
	 * перемещаем камеру на новую точку
	 */
	public void moveCameraToPoint(LatLong latLong) {
		// Only the center changes; the zoom level stays as it is.
		mMapView.getModel().mapViewPosition.setCenter(latLong);
	}

	/**
	 * удаляем маркер нового заказа
	 */
	public void removeFromNewOrders(int orderId) {
		// The loop breaks right after removing from the map it iterates, which avoids iterating a
		// changed HashMap.
		for (HashMap.Entry<Marker, OrderModel> entry : mNewOrderMarkerMap.entrySet()) {
			Marker marker = entry.getKey();
			OrderModel model = entry.getValue();
			if (model.getOrderId() == orderId) {
				mMapView.getLayerManager().getLayers().remove(entry.getKey());
				mNewOrderMarkerMap.remove(marker);
				break;
			}
		}

		// The order is also dropped from the shared list so a later updateNewOrderMarkers does not
		// bring the marker back; a null list is replaced with an empty one.
		ArrayList<OrderModel> newOrders = GlobalSingleton.getInstance().newOrders;
		if (newOrders == null) {
			newOrders = new ArrayList<>();
		}
		int ordersCount = newOrders.size();
		// The count is read once and the loop breaks after the first removal, so the shrunk list
		// is never indexed past its end.
		for (int i = 0; i < ordersCount; i++) {
			OrderModel orderModel = newOrders.get(i);
			if (orderModel.getOrderId() == orderId) {
				newOrders.remove(i);
				break;
			}
		}
		GlobalSingleton.getInstance().newOrders = newOrders;
	}

	/**
	 * показываем нужный масштаб на карте, чтобы охватить переданные точки
	 * маршрут от текущей позиции к заказу или к конечной точке
	 */
	public void zoomToBounds(double latFrom, double lngFrom, double latTo, double lngTo) {
		double minLatitude, maxLatitude;
		// The two points may come in any order, so each axis is sorted into min and max before the
		// bounding box is built.
		if (latFrom > latTo) {
			minLatitude = latTo;
			maxLatitude = latFrom;
		} else {
			minLatitude = latFrom;
			maxLatitude = latTo;
		}
		double minLongitude, maxLongitude;
		if (lngFrom > lngTo) {
			minLongitude = lngTo;
			maxLongitude = lngFrom;
		} else {
			minLongitude = lngFrom;
			maxLongitude = lngTo;
		}
		BoundingBox bb = new BoundingBox(minLatitude, minLongitude, maxLatitude, maxLongitude);

		Model model = mMapView.getModel();
		Dimension dimension = model.mapViewDimension.getDimension();
		// 19 is both the fallback when the fit calculation throws and the upper cap.
		byte minZoom = 19;
		try {
			// One level less than the tightest fit leaves a margin around both points; for example
			// a fit of 15 gives 14. Two equal points can yield a high level, which the next line
			// caps at 19.
			minZoom = (byte) (LatLongUtils.zoomForBounds(dimension, bb, model.displayModel.getTileSize()) - 1);
		} catch (Exception e) {
		}

		if (minZoom > 19) minZoom = 19;

		// The map is centered on the middle of the box, not on either point.
		MapPosition mapPosition = new MapPosition(bb.getCenterPoint(), minZoom);

		model.mapViewPosition.setMapPosition(mapPosition);
	}

	/**
	 * обновляем на карте маркеры и маршруты
	 */
	public void updateViews(OrderModel orderItem) {
		// Snapping is turned off on every call and turned back on only for ONTHEWAY, PENDING and
		// WAITING.
		if (myLocationOverlay != null) {
			myLocationOverlay.setSnapToLocationEnabled(false);
		}
		// With no current order, route overlays are removed and, if no new-order markers are
		// showing while the shared list has orders, they are rebuilt.
		if (orderItem == null) {
			if (routeToCurrentOrder != null 
					|| mOrderModelMarker != null 
					|| mFinishPointMarker != null) {
				removeRouteToCurrentOrder();
			}
			// Markers cleared while an order was in work come back once it ends.
			if (mNewOrderMarkerMap.isEmpty() && !GlobalSingleton.getInstance().newOrders.isEmpty()) {
				updateNewOrderMarkers();
			}
			return;
		}

		OrderStatus statusEnum = orderItem.getStatus();
		// In any of these four active statuses the new-order markers are hidden so only the
		// current order is shown.
		if (statusEnum.equals(OrderStatus.ACCEPTED) || statusEnum.equals(OrderStatus.ONTHEWAY)
				|| statusEnum.equals(OrderStatus.PENDING) || statusEnum.equals(OrderStatus.WAITING)) {

			if (!statusEnum.equals(OrderStatus.ACCEPTED) && myLocationOverlay != null) {
				myLocationOverlay.setSnapToLocationEnabled(true);
			}
			clearMapFromNewOrders();
		}

		// The marker checks keep each route to one request per stage: ACCEPTED draws the client
		// route, WAITING the finish route, which also removes the client overlays.
		if (statusEnum.equals(OrderStatus.ACCEPTED) && mOrderModelMarker == null) {
			drawRouteToCurrentOrder(orderItem);
		}

		if (statusEnum.equals(OrderStatus.WAITING) && mFinishPointMarker == null) {
			drawRouteToFinishAddress(orderItem);
		}
	}

	public void destroyMap() {
		if (mMapView != null) {
			// After destroyAll the view's layers and caches are released, so this helper should
			// not be used for drawing afterwards.
			mMapView.destroyAll();
		}
	}

	/**
	 * Paired with onStop, matching the host's lifecycle, so the overlay's location client is
	 * connected only while the screen is started.
	 */
	public void onStart() {
		if (myLocationOverlay != null) {
			myLocationOverlay.connectGoogleApiClient();
		}
	}

	public void onStop() {
		if (myLocationOverlay != null) {
			myLocationOverlay.disconnectGoogleApiClient();
		}
	}

	/**
	 * Callback for taps inside a marker's hit box: new-order markers report their OrderModel
	 * through onOrderClick and SOS markers report their Order through onSosOrderClick, after the
	 * camera has already moved to the marker.
	 */
	public interface OnOrderClickListener {
		void onOrderClick(OrderModel orderModel);

		void onSosOrderClick(Order order);
	}

}
