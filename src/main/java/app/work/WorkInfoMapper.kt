/*
 * Maps a WorkManager job state to WorkState: succeeded gives success, failed or cancelled gives
 * error, any other state gives loading.
 */
package app.work

import androidx.work.WorkInfo

object WorkInfoMapper {
    @JvmStatic
    fun toWorkState(workInfo: WorkInfo): WorkState<String> = when (workInfo.state) {
        WorkInfo.State.SUCCEEDED -> WorkState.Success()
        WorkInfo.State.FAILED, WorkInfo.State.CANCELLED -> WorkState.Error()
        else -> WorkState.Loading
    }
}
