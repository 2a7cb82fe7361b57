/*
 * Adapts a callback-style shop API onto a blocking service. Each public method takes a request
 * model and a handler. It then starts a background AsyncTask that converts the model into a
 * service param, calls the matching blocking method on the wrapped service, and hands the returned
 * string to the handler. All thirteen methods follow this shape and share the single service
 * instance created in the constructor. Failures in conversion or in the call reach the handler
 * through ReceiveHandlerExecutor.doError with code 65537.
 */
package com.lz.liutuan.android.http.client.impl;

import android.os.AsyncTask;

import com.lz.liutuan.android.http.api.mgr.IOnReceivedHandler;
import com.lz.liutuan.android.http.api.mgr.ReceiveHandlerExecutor;
import com.lz.liutuan.android.http.client.IShop;
import com.lz.liutuan.android.http.client.param.AddRateModel;
import com.lz.liutuan.android.http.client.param.AllCategoryModel;
import com.lz.liutuan.android.http.client.param.CollectDealModel;
import com.lz.liutuan.android.http.client.param.GoodDetailModel;
import com.lz.liutuan.android.http.client.param.MainDataModel;
import com.lz.liutuan.android.http.client.param.MyCollectModel;
import com.lz.liutuan.android.http.client.param.MyQuanModel;
import com.lz.liutuan.android.http.client.param.NearlyDataModel;
import com.lz.liutuan.android.http.client.param.NoRateOrderModel;
import com.lz.liutuan.android.http.client.param.OrderDetailModel;
import com.lz.liutuan.android.http.client.param.PayOrderModel;
import com.lz.liutuan.android.http.client.param.RefundOrderModel;
import com.lz.liutuan.android.http.client.param.SubmitOrderModel;
import com.lz.liutuan.android.http.service.impl.ShopImpl;
import com.lz.liutuan.android.http.service.param.AddRateParam;
import com.lz.liutuan.android.http.service.param.AllCategoryParam;
import com.lz.liutuan.android.http.service.param.CollectDealParam;
import com.lz.liutuan.android.http.service.param.GoodDetailParam;
import com.lz.liutuan.android.http.service.param.MainDataParam;
import com.lz.liutuan.android.http.service.param.MyCollectParam;
import com.lz.liutuan.android.http.service.param.MyQuanParam;
import com.lz.liutuan.android.http.service.param.NearlyDataParam;
import com.lz.liutuan.android.http.service.param.NoRateOrderParam;
import com.lz.liutuan.android.http.service.param.OrderDetailParam;
import com.lz.liutuan.android.http.service.param.PayOrderParam;
import com.lz.liutuan.android.http.service.param.RefundOrderParam;
import com.lz.liutuan.android.http.service.param.SubmitOrderParam;

/**
 * Implements the client-side IShop by delegating to the service-side IShop of the same simple
 * name, which is why the field below uses the fully qualified type.
 */
public class TempShopImpl implements IShop {

	/**
	 * Every background task reads this field when it runs, not when it is queued, so replacing it
	 * after construction would redirect requests that are still waiting.
	 */
	com.lz.liutuan.android.http.service.IShop mShop;

	public TempShopImpl() {
		// Built once here so that every request made through this object reuses one ShopImpl.
		mShop = new ShopImpl();
	}

	/**
	 * Returns at once; the outcome arrives later, and only through handler.
	 */
	@Override
	public void MainData(final MainDataModel model,
			final IOnReceivedHandler<String> handler) {

		// With a null handler the request is skipped entirely rather than run and discarded, so
		// nothing is sent to the service.
		if (handler != null) {
			// A fresh task is needed per call because an AsyncTask instance can be executed only
			// once. execute() is meant to be called from the main thread, and on recent Android
			// versions the queued tasks run one after another on a shared background thread.
			new AsyncTask<Object, Void, Void>() {
				@Override
				protected Void doInBackground(Object... params) {
					// Conversion and the service call both sit inside the try, so a failure in
					// either reaches the handler as an error instead of escaping the task.
					try {
						MainDataParam param = MainDataModel.convert(model);
						String result = mShop.MainData(param);
						// If doHandler itself throws an Exception, the catch below also runs, so
						// the handler may receive both a result and an error for the same call.
						ReceiveHandlerExecutor.doHandler(handler, result);
					} catch (Exception e) {
						// Every Exception becomes the single code 65537, so the handler cannot
						// tell a bad model from a failed request; Errors are not caught and end
						// the task.
						ReceiveHandlerExecutor.doError(handler,
								65537);
					}
					// Nothing is passed to onPostExecute, so results travel only through the
					// handler, which is invoked here on the background thread.
					return null;
				}
			}.execute();
		}
	}

	/**
	 * Same flow as MainData, converting a GoodDetailModel and calling GoodDetail on the service.
	 */
	@Override
	public void GoodDetail(final GoodDetailModel model,
			final IOnReceivedHandler<String> handler) {

		if (handler != null) {
			new AsyncTask<Object, Void, Void>() {
				@Override
				protected Void doInBackground(Object... params) {
					try {
						GoodDetailParam param = GoodDetailModel.convert(model);
						String result = mShop.GoodDetail(param);
						ReceiveHandlerExecutor.doHandler(handler, result);
					} catch (Exception e) {
						ReceiveHandlerExecutor.doError(handler,
								65537);
					}
					return null;
				}
			}.execute();
		}
	}

	/**
	 * Same flow as MainData, converting a CollectDealModel and calling CollectDeal on the service.
	 */
	@Override
	public void CollectDeal(final CollectDealModel model,
			final IOnReceivedHandler<String> handler) {

		if (handler != null) {
			new AsyncTask<Object, Void, Void>() {
				@Override
				protected Void doInBackground(Object... params) {
					try {
						CollectDealParam param = CollectDealModel
								.convert(model);
						String result = mShop.CollectDeal(param);
						ReceiveHandlerExecutor.doHandler(handler, result);
					} catch (Exception e) {
						ReceiveHandlerExecutor.doError(handler,
								65537);
					}
					return null;
				}
			}.execute();
		}
	}

	/**
	 * Same flow as MainData, converting a NearlyDataModel and calling NearlyData on the service.
	 */
	@Override
	public void NearlyData(final NearlyDataModel model,
			final IOnReceivedHandler<String> handler) {

		if (handler != null) {
			new AsyncTask<Object, Void, Void>() {
				@Override
				protected Void doInBackground(Object... params) {
					try {
						NearlyDataParam param = NearlyDataModel.convert(model);
						String result = mShop.NearlyData(param);
						ReceiveHandlerExecutor.doHandler(handler, result);
					} catch (Exception e) {
						ReceiveHandlerExecutor.doError(handler,
								65537);
					}
					return null;
				}
			}.execute();
		}
	}

	/**
	 * Same flow as MainData; the service method keeps the Get prefix of this method's name.
	 */
	@Override
	public void GetMyCollect(final MyCollectModel model,
			final IOnReceivedHandler<String> handler) {

		if (handler != null) {
			new AsyncTask<Object, Void, Void>() {
				@Override
				protected Void doInBackground(Object... params) {
					try {
						MyCollectParam param = MyCollectModel.convert(model);
						String result = mShop.GetMyCollect(param);
						ReceiveHandlerExecutor.doHandler(handler, result);
					} catch (Exception e) {
						ReceiveHandlerExecutor.doError(handler,
								65537);
					}
					return null;
				}
			}.execute();
		}
	}

	/**
	 * Same flow as MainData. Because the null-handler check comes first, an order is never
	 * submitted unless a handler is supplied.
	 */
	@Override
	public void SubmitOrder(final SubmitOrderModel model,
			final IOnReceivedHandler<String> handler) {

		if (handler != null) {
			new AsyncTask<Object, Void, Void>() {
				@Override
				protected Void doInBackground(Object... params) {
					try {
						SubmitOrderParam param = SubmitOrderModel
								.convert(model);
						// A failure anywhere in this try, including after the service call
						// returns, is reported with the same 65537 code, so the handler cannot
						// tell from the code alone whether the order reached the service.
						String result = mShop.SubmitOrder(param);
						ReceiveHandlerExecutor.doHandler(handler, result);
					} catch (Exception e) {
						ReceiveHandlerExecutor.doError(handler,
								65537);
					}
					return null;
				}
			}.execute();
		}
	}

	/**
	 * Same flow as MainData, converting a PayOrderModel and calling GetPayOrder on the service.
	 */
	@Override
	public void GetPayOrder(final PayOrderModel model,
			final IOnReceivedHandler<String> handler) {

		if (handler != null) {
			new AsyncTask<Object, Void, Void>() {
				@Override
				protected Void doInBackground(Object... params) {
					try {
						PayOrderParam param = PayOrderModel.convert(model);
						String result = mShop.GetPayOrder(param);
						ReceiveHandlerExecutor.doHandler(handler, result);
					} catch (Exception e) {
						ReceiveHandlerExecutor.doError(handler,
								65537);
					}
					return null;
				}
			}.execute();
		}
	}

	/**
	 * Same flow as MainData, converting a RefundOrderModel and calling GetRefundOrder on the
	 * service.
	 */
	@Override
	public void GetRefundOrder(final RefundOrderModel model,
			final IOnReceivedHandler<String> handler) {

		if (handler != null) {
			new AsyncTask<Object, Void, Void>() {
				@Override
				protected Void doInBackground(Object... params) {
					try {
						RefundOrderParam param = RefundOrderModel
								.convert(model);
						String result = mShop.GetRefundOrder(param);
						ReceiveHandlerExecutor.doHandler(handler, result);
					} catch (Exception e) {
						ReceiveHandlerExecutor.doError(handler,
								65537);
					}
					return null;
				}
			}.execute();
		}
	}

	/**
	 * Same flow as MainData, converting a NoRateOrderModel and calling GetNoRateOrder on the
	 * service.
	 */
	@Override
	public void GetNoRateOrder(final NoRateOrderModel model,
			final IOnReceivedHandler<String> handler) {

		if (handler != null) {
			new AsyncTask<Object, Void, Void>() {
				@Override
				protected Void doInBackground(Object... params) {
					try {
						NoRateOrderParam param = NoRateOrderModel
								.convert(model);
						String result = mShop.GetNoRateOrder(param);
						ReceiveHandlerExecutor.doHandler(handler, result);
					} catch (Exception e) {
						ReceiveHandlerExecutor.doError(handler,
								65537);
					}
					return null;
				}
			}.execute();
		}
	}

	/**
	 * Same flow as MainData, converting an OrderDetailModel and calling GetOrderDetail on the
	 * service.
	 */
	@Override
	public void GetOrderDetail(final OrderDetailModel model,
			final IOnReceivedHandler<String> handler) {

		if (handler != null) {
			new AsyncTask<Object, Void, Void>() {
				@Override
				protected Void doInBackground(Object... params) {
					try {
						OrderDetailParam param = OrderDetailModel
								.convert(model);
						String result = mShop.GetOrderDetail(param);
						ReceiveHandlerExecutor.doHandler(handler, result);
					} catch (Exception e) {
						ReceiveHandlerExecutor.doError(handler,
								65537);
					}
					return null;
				}
			}.execute();
		}
	}

	/**
	 * Same flow as MainData, converting an AllCategoryModel and calling GetAllCategory on the
	 * service.
	 */
	@Override
	public void GetAllCategory(final AllCategoryModel model,
			final IOnReceivedHandler<String> handler) {

		if (handler != null) {
			new AsyncTask<Object, Void, Void>() {
				@Override
				protected Void doInBackground(Object... params) {
					try {
						AllCategoryParam param = AllCategoryModel
								.convert(model);
						String result = mShop.GetAllCategory(param);
						ReceiveHandlerExecutor.doHandler(handler, result);
					} catch (Exception e) {
						ReceiveHandlerExecutor.doError(handler,
								65537);
					}
					return null;
				}
			}.execute();
		}
	}

	/**
	 * Same flow as MainData. Like SubmitOrder, this call is skipped entirely when handler is null.
	 */
	@Override
	public void AddRate(final AddRateModel model,
			final IOnReceivedHandler<String> handler) {

		if (handler != null) {
			new AsyncTask<Object, Void, Void>() {
				@Override
				protected Void doInBackground(Object... params) {
					try {
						AddRateParam param = AddRateModel.convert(model);
						String result = mShop.AddRate(param);
						ReceiveHandlerExecutor.doHandler(handler, result);
					} catch (Exception e) {
						ReceiveHandlerExecutor.doError(handler,
								65537);
					}
					return null;
				}
			}.execute();
		}
	}

	/**
	 * Same flow as MainData, converting a MyQuanModel and calling GetMyQuan on the service; the
	 * result string is passed to the handler unparsed.
	 */
	@Override
	public void GetMyQuan(final MyQuanModel model,
			final IOnReceivedHandler<String> handler) {

		if (handler != null) {
			new AsyncTask<Object, Void, Void>() {
				@Override
				protected Void doInBackground(Object... params) {
					try {
						MyQuanParam param = MyQuanModel.convert(model);
						String result = mShop.GetMyQuan(param);
						ReceiveHandlerExecutor.doHandler(handler, result);
					} catch (Exception e) {
						ReceiveHandlerExecutor.doError(handler,
								65537);
					}
					return null;
				}
			}.execute();
		}
	}
}
