/*
 * Runs the controller and the singleton AppModel end to end from the command line, printing what
 * each step produces. The constructor configures the controller from args (args[1] is the app id,
 * args[2] is "a" or "s" for the execution mode) and registers one shared listener on the model.
 * start then fetches app-config, downloads all app data to args[0] or a fixed folder, and calls
 * doStart. From there the listener drives the chain: each level-changed event prints that level
 * and requests the next one from a chosen item, down to products.
 */
package com.dorvanex.mvc.controllers.estrella;

import com.dorvanex.mvc.events.Event;
import com.dorvanex.mvc.events.EventListener;
import com.dorvanex.mvc.models.estrella.AppModel;
import com.dorvanex.mvc.models.estrella.Product;

import java.io.File;

public class ControllerTester {

	/**
	 * Typed as the interface so setViewListener can swap in another implementation; the
	 * constructor fills it with a MainController.
	 */
	private MainViewListener controller;
	private AppModel model;
	private String[] args = null;

	public ControllerTester(String[] args) {

		this.args = args;

		model = AppModel.getInstance();

		controller = new MainController();
		controller.setDoOutput();

		// With three or more args, only "a" or "s" in args[2] sets a mode, and any other value
		// leaves the controller's own default. With fewer args, synchronous mode is used.
		if (this.args != null && this.args.length > 2) {
			if (this.args[2].equals("a")) {
				controller.setAsynchronousMode();
				System.out.println("ASINCRONO");
			} else if (this.args[2].equals("s")) {
				controller.setSynchronousMode();
				System.out.println("SINCRONO");
			}
		} else {
			controller.setSynchronousMode();
			System.out.println("SINCRONO");
		}

		controller.setDevelopmentEnvironment();

		// args[1] must parse as an integer, or the NumberFormatException ends construction and
		// main prints it. An id matching no case selects no app here. With fewer than two args,
		// Bodega is the default.
		if (this.args != null && this.args.length > 1) {
			int appId = Integer.parseInt(args[1]);
			switch (appId) {
			case MainController.APP_NACIONAL_ID:
				controller.setAppNacional();
				break;
			case MainController.APP_GALICIA_ID:
				controller.setAppGalicia();
				break;
			case MainController.APP_ALIMENTACION_ID:
				controller.setAppAlimentacion();
				break;
			case MainController.APP_PLV_ID:
				controller.setAppPLV();
				break;
			case MainController.APP_BODEGA_ID:
				controller.setAppBodega();
				break;
			}
		} else {
			controller.setAppBodega();
		}

		// modelo: agregar observadores

		model.addListener("downloadAllChanged", modelListener);

		model.addListener("downloadFileChanged", modelListener);

		model.addListener("lastUpdateChanged", modelListener);

		model.addListener("appConfigChanged", modelListener);

		model.addListener("onExecuteError", modelListener);

	}

	public static void main(String[] args) {
		try {
			ControllerTester app = new ControllerTester(args);
			app.start(args);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Order matters: online mode and app-config come first, then the full download into args[0] or
	 * the fixed folder. After that, doStart sets the offline path and starts the level chain.
	 */
	private void start(String[] args) {

		this.args = args;
		
		// CONFIGURACION MODELO
		model.setOnlineMode(true);

		// DESCARGA APP-CONFIG
		controller.onExecuteWSAppConfig();

		// DESCARGA
		if (args != null && args.length > 0)
			controller.downloadAllAppData(modelListener, args[0]);
		else
			controller.downloadAllAppData(modelListener, "E:/temp/estrella/download");

		this.doStart();

		System.out.println("fin");
	}

	/**
	 * Replaces the controller built and configured in the constructor; later calls from start,
	 * doStart and the listener go to this one.
	 */
	public void setViewListener(MainViewListener viewListener) {
		this.controller = viewListener;
	}

	// LISTENER

	private EventListener modelListener = new EventListener() {

		@Override
		public void onEvent(Event event) {
			switch (event.getId()) {
			case AppModel.ChangeEvent.LAST_UPDATE_CHANGED_ID:
				// ultima actualizacion
				System.out.println(model.getLastUpdate());
				break;

			case AppModel.ChangeEvent.APP_CONFIG_CHANGED_ID:
				// app-config
				System.out.println(model.getAppConfig().getParameter("hola"));
				System.out.println(model.getAppConfig().getParameter("version-ios-plv"));
				// A new app-config starts the chain with the first-level request.
				controller.onExecuteWSFirstLevel();
				break;

			case AppModel.ChangeEvent.FIRST_LEVEL_CHANGED_ID:
				// primer nivel
				System.out.println(model.getFirstLevel());
				// Takes the fourth first-level item (index 3), so the first level needs at least
				// four entries or get throws IndexOutOfBoundsException.
				controller.onExecuteWSSecondLevel(model.getFirstLevel().get(3));
				break;

			case AppModel.ChangeEvent.SECOND_LEVEL_CHANGED_ID:
				// segundo nivel
				System.out.println(model.getSecondLevel());
				System.out.println(model.getSecondLevel().get(0).getDescription());
				String report = model.getSecondLevel().get(0).getReport();
				System.out.println(report);
				// Only report values starting with "http" are looked up in offlinePath/appId/levels,
				// where saveFile stores them. A local copy replaces the URL, and a missing one is
				// saved there.
				if (report.startsWith("http")) {
					String filename = controller.getResourceName(report);
					File f = new File(model.getOfflinePath() + "/" + model.getApp().getId() + "/levels/" + filename);
					if (f.exists()) {
						report = f.getAbsolutePath();
					} else {
						controller.saveFile(report, model.getOfflinePath() + "/" + model.getApp().getId() + "/levels");
						System.out.println("hay que descargar");
					}
				}
				controller.onExecuteWSThirdLevel(model.getSecondLevel().get(0));
				break;

			case AppModel.ChangeEvent.THIRD_LEVEL_CHANGED_ID:
				// tercer nivel
				System.out.println(model.getThirdLevel());
				// A null fourth level means the third-level item leads straight to products.
				// Otherwise the fourth level is requested first, and its handler asks for
				// products.
				if (model.getFourthLevel() == null) {
					controller.onExecuteWSProducts(model.getThirdLevel().get(0));
				} else {
					controller.onExecuteWSFourthLevel(model.getThirdLevel().get(0));
				}
				break;

			case AppModel.ChangeEvent.PRODUCTS_CHANGED_ID:
				// productos
				System.out.println(model.getProducts());
				System.out.println(model.getProducts().get(0).getPackaging().get(0));
				break;

			case AppModel.ChangeEvent.FOURTH_LEVEL_CHANGED_ID:
				// cuarto nivel
				System.out.println(model.getFourthLevel());
				if (model.getFourthLevel() != null) {
					controller.onExecuteWSProducts(model.getFourthLevel().get(0));
				}
				break;

			case AppModel.ChangeEvent.ON_EXECUTE_ERROR_ID:
				// error general
				System.out.println(event.getType());
				break;

			case AppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID:
				// error de entrada/salida
				System.out.println(event.getMessage());
				break;

			case AppModel.ChangeEvent.DOWNLOAD_ALL_CHANGED_ID:
				// descarga completa
				System.out.println("Fin de descarga");
				// Finishing the full download restarts the chain, so doStart can run from here as
				// well as from the direct call in start.
				doStart();
				break;
			}
		}
	};

	// MAIN PROCESS

	public void doStart() {

		// EN MODO OFFLINE SE DESCARGA EL FOLDER A LA RUTA
		if (args != null && args.length > 0)
			AppModel.getInstance().setOfflinePath(args[0]);
		else
			AppModel.getInstance().setOfflinePath("E:/temp/estrella/download");

		// Requests the last-update date, then registers the listener for the level events before
		// the first-level request below, so those events have a handler when they arrive.
		controller.onExecuteWSAppLastUpdate();

		model.addListener("appConfigChanged", modelListener);

		model.addListener("lastUpdateChanged", modelListener);

		model.addListener("firstLevelChanged", modelListener);

		model.addListener("secondLevelChanged", modelListener);

		model.addListener("thirdLevelChanged", modelListener);

		model.addListener("fourthLevelChanged", modelListener);

		model.addListener("productsChanged", modelListener);

		controller.onExecuteWSFirstLevel();

	}

	// METODOS COMUNES Y DE APOYO

	private static String getResourceName(String url) {
		String res = null;
		int slash = url.lastIndexOf("/");
		res = url.substring(slash + 1, url.length());
		return res;
	}

}
