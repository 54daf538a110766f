/*
 * Data type for one cargo row, adding nothing to BaseDataModel.
 */
package com.jalmetec.pinpinhuo.test.Model

import com.jalmetec.pinpinhuo.test.Base.BaseDataModel

class CargoModel :BaseDataModel(){



}
