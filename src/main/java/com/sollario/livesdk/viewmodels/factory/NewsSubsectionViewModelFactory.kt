/*
 * Returns a fresh NewsSubSectionsViewModel, which takes no dependencies, on every create() call.
 */
package com.sollario.livesdk.viewmodels.factory

import com.sollario.livesdk.viewmodels.NewsSubSectionsViewModel

class NewsSubsectionViewModelFactory : Factory<NewsSubSectionsViewModel> {
    override fun create(): NewsSubSectionsViewModel {
        return NewsSubSectionsViewModel()
    }

}
