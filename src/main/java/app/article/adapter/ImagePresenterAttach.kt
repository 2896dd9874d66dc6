package app.article.adapter

import image.ImagePresenter

/** Gives a row view the image loader that it shows its pictures with. */
internal fun attachPresenter(presenter: ImagePresenter, view: ImagePresenter.Host) {
    view.imagePresenter = presenter
}
